// Stand-in for the suite's module jalralio.selemento: registers a plug-in's screen in the OSGi host.
package jalralio.selemento;

import java.util.concurrent.FutureTask;

import javax.persistence.EntityManagerFactory;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;

public class LazyElement {

    /**
     * Creates the element on the Swing thread, hands it the EntityManagerFactory that the host
     * registered, and registers it as a PanelElement service for the host to show.
     * Not to be called on the Swing thread.
     */
    public static void registerServiceAndInit(BundleContext bc, Class<? extends PanelElement> clase) throws Exception {
        FutureTask<PanelElement> tarea = new FutureTask<>(() -> {
            PanelElement elemento = clase.getDeclaredConstructor().newInstance();
            elemento.setEntityManagerFactory(bc.getService(bc.getServiceReference(EntityManagerFactory.class)));
            return elemento;
        });
        SwingUtilities.invokeLater(tarea);
        bc.registerService(PanelElement.class, tarea.get(), null);
    }

}
