/*
 * Shared helpers for the plug-in tests. iniciar seeds a named H2 in-memory database and then
 * starts the host on that same database, returning its element as a PApi. consulta reads through
 * the plug-in's own EntityManagerFactory. responder polls the open windows for a showing
 * JOptionPane and answers it on the Swing thread. campo reads PApi's private fields by reflection,
 * and estado and responde probe HTTP endpoints.
 */
package jalralio.seapi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jalralio.suite.Suite;

/** Starts the plug-in in the host over an in-memory database, and answers its dialogs. */
abstract class Prueba {

    static final String IP = "127.0.0.1";
    /**
     * Seller ids 1 and 2 are the VENDEDOR_ID values that VENTAS refers to.
     */
    static final String VENDEDORES = "INSERT INTO VENDEDOR (ID, NOMBRE) VALUES (1, 'Ana'), (2, 'Beto')";
    /** In January 2016: Ana 2 sales, 35; Beto 1 sale, 30. Outside it: one sale of 100 each. */
    static final String VENTAS = "INSERT INTO VENTA (ID, FECHA, TOTAL, VENDEDOR_ID) VALUES (1, '2016-01-10 09:00:00', 10, 1),"
            + " (2, '2016-01-31 23:30:00', 25, 1), (3, '2016-01-15 12:00:00', 30, 2),"
            + " (4, '2016-02-01 00:00:00', 100, 2), (5, '2015-12-31 23:59:00', 100, 1)";

    /**
     * The seed statements run in one transaction that commits before the host starts, so the
     * plug-in sees them at start. DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this
     * EntityManager closes; without it H2 would drop the data before the host connects. Each test
     * class passes its own name, so the classes do not share data.
     */
    static PApi iniciar(String bd, String... sql) throws Exception {
        Map<String, String> url = Map.of("javax.persistence.jdbc.url", "jdbc:h2:mem:" + bd + ";DB_CLOSE_DELAY=-1");
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("jalralioPU", url);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (String s : sql) {
            em.createNativeQuery(s).executeUpdate();
        }
        em.getTransaction().commit();
        em.close();
        // The same url map goes to the host, so the host opens the database just seeded.
        return (PApi) Suite.elemento(Suite.iniciar(url));
    }

    /**
     * Opens and closes a fresh EntityManager for each query. Under JPA a one-column native query
     * gives plain values and a query with several columns gives Object[] rows.
     */
    static List<?> consulta(PApi api, String sql) {
        EntityManager em = api.getEntityManagerFactory().createEntityManager();
        try {
            return em.createNativeQuery(sql).getResultList();
        } finally {
            em.close();
        }
    }

    /** Waits for a JOptionPane dialog, answers it with the option (and the input, if any); returns its message. */
    static Object responder(Object entrada, int opcion) throws Exception {
        // Tries up to 200 times, 50 ms apart, which is about 10 s, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? buscar((Container) w) : null;
                if (pane != null) {
                    // The pane is answered on the Swing thread. The input is set before the value,
                    // because setting the value closes the dialog.
                    SwingUtilities.invokeLater(() -> {
                        if (entrada != null) {
                            pane.setInputValue(entrada);
                        }
                        pane.setValue(opcion);
                    });
                    // Waits for the answer to be handled, so the next call does not find this same
                    // dialog while it is still closing.
                    esperarEdt();
                    return pane.getMessage();
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No apareció el diálogo");
    }

    /**
     * Searches depth first and returns the first JOptionPane found, or null.
     */
    private static JOptionPane buscar(Container c) {
        for (Component h : c.getComponents()) {
            JOptionPane p = h instanceof JOptionPane ? (JOptionPane) h : h instanceof Container ? buscar((Container) h) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /**
     * The empty invokeAndWait returns only after every event queued ahead of it has run.
     */
    static void esperarEdt() throws Exception {
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @SuppressWarnings("unchecked")
    static <T> T campo(PApi api, String nombre) throws Exception {
        // getDeclaredField sees only fields declared in PApi itself, not inherited ones.
        java.lang.reflect.Field f = PApi.class.getDeclaredField(nombre);
        f.setAccessible(true);
        return (T) f.get(api);
    }

    /** The status of a GET, or -1 when nothing answers. */
    static int estado(String url) {
        try {
            // Any failure, such as a refused connection, gives -1; the body is discarded.
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding()).statusCode();
        } catch (Exception ex) {
            return -1;
        }
    }

    /** Waits up to 10 s for the URL to answer 200, or to stop answering it; true when it does. */
    static boolean responde(String url, boolean esperado) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart. With esperado false it waits for any status other
        // than 200, including -1.
        for (int i = 0; i < 100 && (estado(url) == 200) != esperado; i++) {
            Thread.sleep(100);
        }
        return (estado(url) == 200) == esperado;
    }

}
