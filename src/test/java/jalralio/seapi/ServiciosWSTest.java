/*
 * Starts a PApi over the H2 database "servicios" whose row 1 already holds port 18085, interface
 * "lo" and both service flags true, so both SOAP services are published at start with no dialogs.
 * Tests post hand-built SOAP envelopes and match the response text. JUnit fixes no order for these
 * tests, and one of them stops and restarts the articles service. The others therefore call
 * responde first to wait until the service answers, ignoring its result.
 */
package jalralio.seapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The two SOAP services, published again at start from row 1, called over HTTP. */
class ServiciosWSTest extends Prueba {

    static final String URL = "http://" + IP + ":18085/ws/";
    static PApi api;

    @BeforeAll
    static void arrancar() throws Exception {
        api = iniciar("servicios",
                "UPDATE APIJALRALIO SET PORT = 18085, UPCID = 1, NAME = 'lo', ARTWSDL = TRUE, VENDWSDL = TRUE",
                VENDEDORES, VENTAS,
                "INSERT INTO ARTICULO (ID, CLAVE, CLAVEALTERNA, DESCRIPCION, PRECIO1, PRECIO2, STATUS) VALUES"
                + " (1, 'A1', 'ALT1', 'Martillo', 12.345, 20, 1), (2, 'A2', 'ALT2', 'Pinza', 5, 6, 0)",
                "INSERT INTO IMAGEN (ID, IMAGEN, SELECCIONADA, ARTICULO_ID) VALUES (1001, X'02', FALSE, 1), (1002, X'01', TRUE, 2)");
    }

    static String soap(String servicio, String operacion, String parametros) throws Exception {
        String sobre = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns:" + operacion + " xmlns:ns=\"http://ws.seapi.jalralio/\">" + parametros + "</ns:" + operacion + ">"
                + "</S:Body></S:Envelope>";
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(URL + servicio))
                .header("Content-Type", "text/xml; charset=utf-8").POST(HttpRequest.BodyPublishers.ofString(sobre)).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    /**
     * Decodes the text of the first imagen element as base64 and reads it as an image; the test
     * fails if there is none.
     */
    static BufferedImage imagen(String respuesta) throws Exception {
        Matcher m = Pattern.compile("<imagen>([^<]*)</imagen>").matcher(respuesta);
        assertTrue(m.find(), respuesta);
        return ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(m.group(1))));
    }

    /**
     * A black RGB image of the given size, encoded as PNG and then as base64.
     */
    static String png(int ancho, int alto) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(ancho, alto, BufferedImage.TYPE_INT_RGB), "png", baos);
        return Base64.getEncoder().encodeToString(baos.toByteArray());
    }

    @Test
    void arrancaPublicandoLoQueDiceLaFila1() throws Exception {
        assertEquals(IP, api.getIp());
        assertTrue(responde(URL + "vendedores?wsdl", true));
        assertTrue(responde(URL + "articulos?wsdl", true));
    }

    @Test
    void vendedoresIngresosDelRangoMayorPrimero() throws Exception {
        responde(URL + "vendedores?wsdl", true);
        String r = soap("vendedores", "vendedoresIngresos", "<fechaIni>01/01/2016</fechaIni><fechaFin>31/01/2016</fechaFin>");
        // 35.0 = 10 + 25. Ana comes first as the larger total, and the two returns must close the
        // response element.
        assertTrue(r.contains("<return><vendedor>Ana</vendedor><ventas>2</ventas><total>35.0</total></return>"
                + "<return><vendedor>Beto</vendedor><ventas>1</ventas><total>30.0</total></return></ns2:vendedoresIngresosResponse>"), r);
    }

    @Test
    void buscarArticuloPorClaveOClaveAlterna() throws Exception {
        responde(URL + "articulos?wsdl", true);
        // ALT1 finds article 1 by its alternate key, and its price of 12.345 comes back as 12.35.
        assertTrue(soap("articulos", "buscarArticulo", "<clave>ALT1</clave>")
                .contains("<return><id>1</id><clave>A1</clave><descripcion>Martillo</descripcion><precio>12.35</precio></return>"));
        // An unknown key gives an empty response element with no return.
        assertTrue(soap("articulos", "buscarArticulo", "<clave>NOEXISTE</clave>").contains("<ns2:buscarArticuloResponse"
                + " xmlns:ns2=\"http://ws.seapi.jalralio/\"/>"));
        // A2 exists but is inactive, so nothing is returned.
        assertFalse(soap("articulos", "buscarArticulo", "<clave>A2</clave>").contains("<return>"));
    }

    @Test
    void imagenSeleccionadaAgregadaYBuscada() throws Exception {
        responde(URL + "articulos?wsdl", true);
        // At first article 1 has no selected image, so no imagen element comes back.
        assertFalse(soap("articulos", "buscarArticuloImagen", "<clave>A1</clave>").contains("<imagen>"));
        assertTrue(soap("articulos", "agregarImagenSeleccionadaPorClave", "<clave>A1</clave><imgB64>" + png(800, 400) + "</imgB64>")
                .contains("<return>true</return>"));
        BufferedImage img = imagen(soap("articulos", "buscarArticuloImagen", "<clave>A1</clave>"));
        // An 800x400 upload comes back as 100x50, keeping its 2:1 shape.
        assertEquals(100, img.getWidth());
        assertEquals(50, img.getHeight());

        assertTrue(soap("articulos", "agregarImagenSeleccionadaPorID", "<artId>1</artId><imgB64>" + png(300, 600) + "</imgB64>")
                .contains("<return>true</return>"));
        // After the second upload, article 1 still has two image rows. The selected one is stored
        // 640 high and is returned 50 wide.
        assertEquals(2, consulta(api, "SELECT ID FROM IMAGEN WHERE ARTICULO_ID = 1").size());
        byte[] guardada = (byte[]) consulta(api, "SELECT IMAGEN FROM IMAGEN WHERE ARTICULO_ID = 1 AND SELECCIONADA").get(0);
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(guardada)).getHeight());
        assertEquals(50, imagen(soap("articulos", "buscarArticuloImagen", "<clave>A1</clave>")).getWidth());
    }

    @Test
    void agregarImagenAUnArticuloInactivoODesconocidoFalla() throws Exception {
        responde(URL + "articulos?wsdl", true);
        // Article 2 is inactive and NOEXISTE matches no article, so both uploads return false.
        assertTrue(soap("articulos", "agregarImagenSeleccionadaPorID", "<artId>2</artId><imgB64>" + png(10, 10) + "</imgB64>")
                .contains("<return>false</return>"));
        assertTrue(soap("articulos", "agregarImagenSeleccionadaPorClave", "<clave>NOEXISTE</clave><imgB64>" + png(10, 10) + "</imgB64>")
                .contains("<return>false</return>"));
        // Article 2's image is still the single byte 1, so the refused upload wrote nothing.
        assertArrayEquals(new byte[]{1}, (byte[]) consulta(api, "SELECT IMAGEN FROM IMAGEN WHERE ARTICULO_ID = 2").get(0));
    }

    @Test
    void desmarcarDetieneElServicioYLoGuarda() throws Exception {
        JCheckBox chbArt = campo(api, "chbArt");
        String wsdl = "http://" + IP + ":18085/ws/articulos?wsdl";
        assertTrue(responde(wsdl, true));
        SwingUtilities.invokeAndWait(() -> chbArt.setSelected(false));
        // Unchecking the box stops the articles service.
        assertTrue(responde(wsdl, false));
        // Gives the saved flag time to be written before it is read.
        Thread.sleep(300);
        assertEquals(false, consulta(api, "SELECT ARTWSDL FROM APIJALRALIO").get(0));
        // Checking the box again republishes the service for the other tests.
        SwingUtilities.invokeAndWait(() -> chbArt.setSelected(true));
        assertTrue(responde(wsdl, true));
    }

}
