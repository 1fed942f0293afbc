// Stand-in for the suite's modules that provide reports: registers VentasGeneral and Vendedores
// (the .jrxml layouts beside this file) as IReportApi services.
package jalralio.sreportes;

import java.util.Map;

import org.osgi.framework.BundleContext;

import jalralio.sreporteslib.api.ReportApi;
import jalralio.sreporteslib.api.ReportMap;

public class Reportes {

    public static void registrar(BundleContext bc) {
        registrar(bc, "VentasGeneral", Map.of("TITULO", "Ventas generales"));
        registrar(bc, "Vendedores", Map.of());
    }

    private static void registrar(BundleContext bc, String nombre, Map<String, Object> parametros) {
        ReportMap reportMap = new ReportMap(Reportes.class.getResource(nombre + ".jrxml"), "FECHAINI", "FECHAFIN", parametros);
        ReportApi.registrar(bc, nombre, () -> reportMap);
    }

}
