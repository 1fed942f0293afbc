/*
 * Starts a RaaS server on port 18090 that saves uploads in a temporary directory, and a PApi over
 * the H2 database "raas" seeded with sellers, sales and purchases. Each test queues a report for
 * 01/01/2016 to 31/01/2016 with a GET to /pedir, then waits for the next uploaded file and reads
 * its HTML. Uploads are numbered in order of arrival, so pedir predicts the next file name from
 * the current file count. The tests share the directory and that count.
 */
package jalralio.seapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import javafx.scene.chart.XYChart;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import jalralio.raas.ServidorRaaS;

/** Reports asked for by the RaaS page that loadPage() loads, uploaded back to the RaaS server. */
class RaaSTest extends Prueba {

    static final String RAAS = "http://" + IP + ":18090/app/index.php/reportes";
    /**
     * Static, so every test in the class uses one directory.
     */
    @TempDir
    static Path dir;
    static HttpServer servidor;
    static PApi api;

    @BeforeAll
    static void arrancar() throws Exception {
        servidor = ServidorRaaS.iniciar(18090, dir);
        api = iniciar("raas",
                VENDEDORES, VENTAS,
                "INSERT INTO COMPRA (ID, FECHA, TOTAL) VALUES (1, '2016-01-05 10:00:00', 5), (2, '2016-01-05 18:00:00', 7),"
                + " (3, '2016-01-20 09:00:00', 4), (4, '2016-02-01 08:00:00', 50)");
    }

    @AfterAll
    static void detener() {
        servidor.stop(0);
    }

    static long subidos() throws Exception {
        try (var archivos = Files.list(dir)) {
            return archivos.count();
        }
    }

    /** Queues the request and waits for the next upload. */
    static String pedir(String reporte) throws Exception {
        // A 200 means only that the request is queued; the report arrives later.
        assertEquals(200, estado(RAAS + "/pedir?reporte=" + reporte + "&fechaIni=01/01/2016&fechaFin=31/01/2016"));
        // For example, with two files already saved, the next upload is expected as reporte3.html.
        Path archivo = dir.resolve("reporte" + (subidos() + 1) + ".html");
        // Waits up to 30 s; if the file never appears, readString throws.
        for (int i = 0; i < 300 && !Files.exists(archivo); i++) {
            Thread.sleep(100);
        }
        // The file can exist before its contents are written, so this pause comes before the read.
        Thread.sleep(300);
        return Files.readString(archivo);
    }

    @Test
    void ventasGeneralDelRango() throws Exception {
        String html = pedir("VentasGeneral");
        assertTrue(html.contains("Ventas generales 01/01/2016 - 31/01/2016"), html);
        // 65.00 = 10 + 25 + 30. The two sales of 100, on 2016-02-01 and 2015-12-31, are outside
        // the range, hence no "100.00".
        assertTrue(html.contains("31/01/2016 23:30") && html.contains("Beto") && html.contains("Total: 65.00"), html);
        assertFalse(html.contains("100.00"), html);
    }

    @Test
    void vendedoresDelRangoYUnNombreDesconocidoNoSubeNada() throws Exception {
        long antes = subidos();
        // The unknown report is queued first. The final count check shows that only the Vendedores
        // report was uploaded.
        assertEquals(200, estado(RAAS + "/pedir?reporte=NoExiste&fechaIni=01/01/2016&fechaFin=31/01/2016"));
        String html = pedir("Vendedores");
        // (?s) lets "." cross line breaks. The pattern requires Ana before Beto, each with its
        // count and total in its own element.
        assertTrue(html.matches("(?s).*Ana.*>2<.*>35.00<.*Beto.*>1<.*>30.00<.*"), html);
        assertEquals(antes + 1, subidos());
    }

    @Test
    void imagenUnaBarraPorDia() throws Exception {
        String html = pedir("Imagen");
        String prefijo = "<img src=\"data:image/png;base64,";
        assertTrue(html.startsWith(prefijo), html);
        // Drops the prefix and the last three characters, then decodes the base64 between them as
        // an image; a positive width shows it reads.
        assertTrue(ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(html.substring(prefijo.length(), html.length() - 3)))).getWidth() > 0);
        // One bar per day with purchases in the range: 12.0 for 2016-01-05 and 4.0 for 2016-01-20.
        List<XYChart.Data<String, Number>> barras = api.listData.get(0).getData();
        assertEquals(List.of("2016-01-05", "2016-01-20"), barras.stream().map(XYChart.Data::getXValue).toList());
        assertEquals(List.of(12.0, 4.0), barras.stream().map(XYChart.Data::getYValue).toList());
    }

}
