// Stand-in for the suite's module jalralio.selemento: the JPanel base of the suite's screens.
package jalralio.selemento;

import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class PanelElement extends JPanel {

    private EntityManagerFactory entityManagerFactory;

    /** The frame that shows this element, or null while it is not shown. */
    public JFrame getMainFrame() {
        return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
    }

    public String getNombreMenu() {
        return "Plug-ins";
    }

    public String getNombreSubmenu() {
        return "API";
    }

    public String getNombreElemento() {
        return getClass().getSimpleName();
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    /** Hands in the host's factory and lets the element start with it. */
    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.entityManagerFactory = emf;
        initEntityManagerFactory(emf);
    }

    public abstract void initEntityManagerFactory(EntityManagerFactory emf);

    public abstract void onSelected();

}
