package jalralio.seapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PApi$AjcClosure5 extends AroundClosure {
    public PApi$AjcClosure5(Object[] args) { super(args); }
    public Object run(Object[] args) {
        Object[] state = super.state;
        PApi.accesoApi_aroundBody4((PApi)state[0], (JoinPoint)state[1]);
    return null;
    }
}
