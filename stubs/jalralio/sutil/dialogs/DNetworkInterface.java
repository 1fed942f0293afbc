// Stand-in for the suite's module jalralio.sutil: the dialog that picks one of this machine's network interfaces.
package jalralio.sutil.dialogs;

import java.awt.Frame;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class DNetworkInterface {

    /** @return the interface chosen among those that are up, or null on cancel */
    public static NetworkInterface showDialog(Frame parent, boolean modal) {
        List<NetworkInterface> activas = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp()) {
                    activas.add(ni);
                }
            }
        } catch (SocketException ex) {
            Logger.getLogger(DNetworkInterface.class.getName()).log(Level.SEVERE, null, ex);
        }
        return (NetworkInterface) JOptionPane.showInputDialog(parent, "Interfaz de red:", "Interfaces de red",
                JOptionPane.QUESTION_MESSAGE, null, activas.toArray(), null);
    }

}
