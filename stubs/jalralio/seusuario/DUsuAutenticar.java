// Stand-in for the suite's module jalralio.seusuario: sign-in is not rebuilt; a plain dialog that
// names the action and asks to go on.
package jalralio.seusuario;

import java.awt.Frame;

import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;

public class DUsuAutenticar {

    /** @return true on OK; false on Cancel or when the dialog is closed */
    public static boolean showDialog(Frame parent, boolean modal, String menu, String submenu, String elemento,
            String accion, boolean opcion, EntityManagerFactory emf) {
        return JOptionPane.showConfirmDialog(parent, "Autorizar la acción \"" + accion + "\" de " + menu + " / " + submenu + " / " + elemento,
                "Autenticar usuario", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
    }

}
