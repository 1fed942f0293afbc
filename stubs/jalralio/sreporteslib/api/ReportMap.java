// Stand-in for the suite's module jalralio.sreporteslib: a report's layout, date parameters and default parameters.
package jalralio.sreporteslib.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ReportMap {

    private final URL reporte;
    private final String fIniPar;
    private final String fFinPar;
    private final Map<String, Object> parametros;

    public ReportMap(URL reporte, String fIniPar, String fFinPar, Map<String, Object> parametros) {
        this.reporte = reporte;
        this.fIniPar = fIniPar;
        this.fFinPar = fFinPar;
        this.parametros = parametros;
    }

    /** A new stream of the report's layout. */
    public InputStream getIsRep() throws IOException {
        return reporte.openStream();
    }

    public String getfIniPar() { return fIniPar; }

    public String getfFinPar() { return fFinPar; }

    /** A copy of the default parameters, for the caller to add its own. */
    public HashMap getHashMap() {
        return new HashMap<>(parametros);
    }

}
