// Stand-in for the suite's module jalralio.sreporteslib: a report ready to be made, over JasperReports.
package jalralio.sreporteslib;

import java.awt.Frame;

@FunctionalInterface
public interface FIReporte {

    Reporte crear() throws Exception;

    default String generarHtml() throws Exception {
        return crear().generarHtml();
    }

    default void mostrarEnFrame(Frame frame) throws Exception {
        crear().mostrarEnFrame(frame);
    }

}
