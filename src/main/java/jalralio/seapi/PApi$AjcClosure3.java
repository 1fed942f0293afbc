package jalralio.seapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PApi$AjcClosure3 extends AroundClosure {
    public PApi$AjcClosure3(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = super.state;
        PApi.desmontar_aroundBody2((PApi)state[0], (JoinPoint)state[1]);
    return null;
    }
}
