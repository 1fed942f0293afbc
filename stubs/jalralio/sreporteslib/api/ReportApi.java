// Stand-in for the suite's module jalralio.sreporteslib: the reports offered as OSGi services, by name.
package jalralio.sreporteslib.api;

import java.util.Hashtable;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public class ReportApi {

    private static BundleContext contexto;

    public static void registrar(BundleContext bc, String nombre, IReportApi api) {
        contexto = bc;
        Hashtable<String, Object> propiedades = new Hashtable<>();
        propiedades.put("nombre", nombre);
        bc.registerService(IReportApi.class, api, propiedades);
    }

    /** The report registered under that name, or null when there is none. */
    public static IReportApi findReportApi(String nombre) throws InvalidSyntaxException {
        if (contexto == null) {
            return null;
        }
        for (ServiceReference<IReportApi> ref : contexto.getServiceReferences(IReportApi.class, "(nombre=" + nombre + ")")) {
            return contexto.getService(ref);
        }
        return null;
    }

}
