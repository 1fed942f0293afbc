package jalralio.seapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PApi$AjcClosure1 extends AroundClosure {
    public PApi$AjcClosure1(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = super.state;
        PApi.montar_aroundBody0((PApi)state[0], (JoinPoint)state[1]);
    return null;
    }
}
