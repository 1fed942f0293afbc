// Stand-in for the suite's desktop shell (the OSGi host), which is not rebuilt: starts an embedded
// Apache Felix, creates the EntityManagerFactory (persistence unit jalralioPU, its settings from the
// system properties), registers the reports, starts the plug-in through ApiActivator and shows the
// element it registered, with a button per @Action.
package jalralio.suite;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

import jalralio.seapi.ApiActivator;
import jalralio.selemento.PanelElement;
import jalralio.sreportes.Reportes;

public class Suite {

    public static void main(String[] args) throws Exception {
        Framework framework = iniciar(System.getProperties());
        PanelElement elemento = elemento(framework);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Jalralio - " + elemento.getNombreElemento());
            JPanel acciones = new JPanel();
            ApplicationActionMap actionMap = Application.getInstance().getContext().getActionMap(elemento);
            for (Object accion : actionMap.keys()) {
                acciones.add(new JButton(actionMap.get(accion)));
            }
            frame.add(acciones, BorderLayout.NORTH);
            frame.add(elemento, BorderLayout.CENTER);
            frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    try {
                        framework.stop();
                    } catch (BundleException ex) {
                        Logger.getLogger(Suite.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    System.exit(0);
                }
            });
            frame.pack();
            frame.setVisible(true);
            elemento.onSelected();
        });
    }

    /** Starts the framework and the plug-in in it; propiedades override the persistence unit's settings. */
    public static Framework iniciar(Map<?, ?> propiedades) throws Exception {
        Framework framework = new FrameworkFactory().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        BundleContext bc = framework.getBundleContext();
        bc.registerService(EntityManagerFactory.class, Persistence.createEntityManagerFactory("jalralioPU", propiedades), null);
        Reportes.registrar(bc);
        new ApiActivator().start(bc);
        return framework;
    }

    public static PanelElement elemento(Framework framework) {
        BundleContext bc = framework.getBundleContext();
        return bc.getService(bc.getServiceReference(PanelElement.class));
    }

}
