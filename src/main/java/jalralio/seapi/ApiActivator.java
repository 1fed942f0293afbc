/*
 * On bundle start, passes the bundle context and the PApi class to
 * LazyElement.registerServiceAndInit; stopping the bundle does nothing.
 */
package jalralio.seapi;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class ApiActivator implements BundleActivator {

    @Override
    public void start(BundleContext bc) throws Exception {
        LazyElement.registerServiceAndInit(bc, PApi.class);
    }
    
    @Override
    public void stop(BundleContext bc) throws Exception { }
    

}
