// Stand-in for the RaaS web server: serves the RaaS page, queues report requests
// (GET .../pedir?reporte=&fechaIni=&fechaFin=), hands them to the page (GET .../siguiente),
// and saves each upload's "reporte" field to a file (POST .../upload).
// Settings: raas.puerto (default 8090), raas.dir (default "reportes").
package jalralio.raas;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

public class ServidorRaaS {

    private static final String RUTA = "/app/index.php/reportes";

    private static final String PAGINA = "<html><body><h3>RaaS</h3><script>"
            + "setInterval(function () {"
            + " if (!window.reportRequest) return;"
            + " var x = new XMLHttpRequest(); x.open('GET', '" + RUTA + "/siguiente', false); x.send();"
            + " if (x.responseText) { var p = x.responseText.split('\\n'); window.reportRequest.request(p[0], p[1], p[2]); }"
            + "}, 500);</script></body></html>";

    public static void main(String[] args) throws IOException {
        iniciar(Integer.getInteger("raas.puerto", 8090), Paths.get(System.getProperty("raas.dir", "reportes")));
    }

    public static HttpServer iniciar(int puerto, Path dir) throws IOException {
        Files.createDirectories(dir);
        Queue<String> pedidos = new ConcurrentLinkedQueue<>();
        AtomicInteger subidos = new AtomicInteger();
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext(RUTA, ex -> {
            String ruta = ex.getRequestURI().getPath(), respuesta = "ok";
            if (ruta.endsWith("/pedir")) {
                Map<String, String> q = campos(ex.getRequestURI().getRawQuery());
                pedidos.add(q.get("reporte") + "\n" + q.get("fechaIni") + "\n" + q.get("fechaFin"));
            } else if (ruta.endsWith("/siguiente")) {
                respuesta = pedidos.isEmpty() ? "" : pedidos.poll();
            } else if (ruta.endsWith("/upload")) {
                Path archivo = dir.resolve("reporte" + subidos.incrementAndGet() + ".html");
                Files.writeString(archivo, campos(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("reporte"));
                System.out.println(archivo + " " + Files.size(archivo));
            } else {
                respuesta = PAGINA;
            }
            byte[] cuerpo = respuesta.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, cuerpo.length == 0 ? -1 : cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        servidor.start();
        System.out.println("RaaS en http://127.0.0.1:" + puerto + RUTA);
        return servidor;
    }

    /** The fields of a query or of an application/x-www-form-urlencoded body. */
    private static Map<String, String> campos(String texto) {
        Map<String, String> campos = new HashMap<>();
        for (String par : (texto == null ? "" : texto).split("&")) {
            String[] kv = par.split("=", 2);
            campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return campos;
    }

}
