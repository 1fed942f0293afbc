/*
 * Runs one PApi, started over an in-memory H2 database named "panel" whose settings row has port
 * 18084, through the panel's jobs in the order that @Order fixes. State carries from test to test,
 * so later tests depend on the interface that test 3 mounts. Each action starts on the Swing
 * thread with invokeLater, and the test thread answers its dialogs with responder. The responder
 * calls must match the number and order of the dialogs the action opens. After each action the
 * test checks the panel's getters, its private fields (read by reflection) and row 1 of
 * APIJALRALIO.
 */
package jalralio.seapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.NetworkInterface;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The panel's jobs, in the order a user takes them on a new database. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PApiTest extends Prueba {

    /**
     * The port here must match the one that arrancar writes into the settings row.
     */
    static final String WSDL = "http://" + IP + ":18084/ws/vendedores?wsdl";
    static PApi api;

    @BeforeAll
    static void arrancar() throws Exception {
        // The UPDATE runs and commits before the plug-in starts, so the plug-in reads port 18084
        // on its first load.
        api = iniciar("panel", "UPDATE APIJALRALIO SET PORT = 18084");
    }

    /**
     * The cast makes List.of take the row's three values as elements, so a whole row can be
     * compared with a List.of by equals.
     */
    static Object fila() {
        return List.of((Object[]) consulta(api, "SELECT UPCID, NAME, VENDWSDL FROM APIJALRALIO WHERE ID = 1").get(0));
    }

    @Test
    @Order(1)
    void arrancaDesmontadoConLosCamposDeshabilitados() throws Exception {
        assertFalse(api.isAsociado());
        for (String nombre : new String[]{"tfRed", "tfIP", "tfVend", "tfArt", "bBuscar", "chbVend"}) {
            assertFalse(((java.awt.Component) campo(api, nombre)).isEnabled(), nombre);
        }
        // invokeLater, not invokeAndWait, because the modal dialog would block the caller until
        // someone answers it, and only this thread can answer it.
        SwingUtilities.invokeLater(api::desmontar);
        // With nothing mounted, unmounting shows a single message and nothing else.
        assertEquals("El servidor no está montado", responder(null, JOptionPane.OK_OPTION));
    }

    @Test
    @Order(2)
    void montarCanceladoNoCambiaNada() throws Exception {
        SwingUtilities.invokeLater(api::montar);
        // Cancelling the first dialog leaves the row at its defaults: UPCID -1, NAME "", VENDWSDL
        // false.
        responder(null, JOptionPane.CANCEL_OPTION);
        assertFalse(api.isAsociado());
        assertEquals(List.of(-1, "", false), fila());
    }

    @Test
    @Order(3)
    void montarEnUnaInterfaz() throws Exception {
        SwingUtilities.invokeLater(api::montar);
        responder(null, JOptionPane.OK_OPTION);
        responder(NetworkInterface.getByName("lo"), JOptionPane.OK_OPTION);
        assertEquals(IP, api.getIp());
        assertEquals(WSDL, ((JTextField) campo(api, "tfVend")).getText());
        assertEquals("http://" + IP + ":18084/ws/articulos?wsdl", ((JTextField) campo(api, "tfArt")).getText());
        assertEquals(List.of(1, "lo", false), fila());

        // A second mount while one is active only shows a message and leaves the IP as it was.
        SwingUtilities.invokeLater(api::montar);
        assertEquals("Ya existe un servidor montado", responder(null, JOptionPane.OK_OPTION));
        assertEquals(IP, api.getIp());
    }

    @Test
    @Order(4)
    void elegirOtraInterfazCanceladoNoCambiaNada() throws Exception {
        JCheckBox chbVend = campo(api, "chbVend");
        // Checking the box publishes the sellers service; responde waits up to 10 s for the WSDL
        // to answer 200.
        SwingUtilities.invokeAndWait(() -> chbVend.setSelected(true));
        assertTrue(responde(WSDL, true));
        SwingUtilities.invokeLater(((JButton) campo(api, "bBuscar"))::doClick);
        responder(null, JOptionPane.OK_OPTION);
        // OK on the first dialog, then Cancel on the second, keeps the current interface. The
        // box's true value stays saved and the service keeps answering.
        responder(null, JOptionPane.CANCEL_OPTION);
        assertEquals(IP, api.getIp());
        assertEquals(List.of(1, "lo", true), fila());
        assertEquals(200, estado(WSDL));
    }

    @Test
    @Order(5)
    void desmontar() throws Exception {
        SwingUtilities.invokeLater(api::desmontar);
        responder(null, JOptionPane.OK_OPTION);
        // Unmounting needs three answers: OK, then YES, then OK on the closing message.
        responder(null, JOptionPane.YES_OPTION);
        assertEquals("El servidor ha sido desmontado.", responder(null, JOptionPane.OK_OPTION));
        assertFalse(api.isAsociado());
        assertEquals("", api.getIp());
        assertTrue(responde(WSDL, false));
        // Pauses so the row's reset has time to be written before it is read.
        Thread.sleep(500);
        assertEquals(List.of(-1, "", false), fila());

        JCheckBox chbVend = campo(api, "chbVend");
        // Once unmounted, checking the box does not take: it stays unselected.
        SwingUtilities.invokeAndWait(() -> chbVend.setSelected(true));
        assertFalse(chbVend.isSelected());
    }

}
