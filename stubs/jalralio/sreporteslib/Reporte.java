// Stand-in for the suite's module jalralio.sreporteslib: a JasperReports report filled over JPA's connection.
package jalralio.sreporteslib;

import java.awt.Frame;
import java.io.InputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.swing.JRViewer;

public class Reporte {

    private final JasperPrint print;

    /** Fills the report (a .jrxml layout) with the parameters over the EntityManager's JDBC connection, then closes it. */
    public Reporte(InputStream reporte, Map parametros, EntityManager em) throws JRException {
        try {
            em.getTransaction().begin();
            print = JasperFillManager.fillReport(JasperCompileManager.compileReport(reporte), parametros, em.unwrap(Connection.class));
        } finally {
            em.getTransaction().rollback();
            em.close();
        }
    }

    public String generarHtml() throws JRException {
        StringWriter html = new StringWriter();
        HtmlExporter exporter = new HtmlExporter();
        exporter.setExporterInput(new SimpleExporterInput(print));
        exporter.setExporterOutput(new SimpleHtmlExporterOutput(html));
        exporter.exportReport();
        return html.toString();
    }

    public void mostrarEnFrame(Frame frame) {
        JDialog dialogo = new JDialog(frame, print.getName());
        dialogo.add(new JRViewer(print));
        dialogo.setSize(800, 600);
        dialogo.setLocationRelativeTo(frame);
        dialogo.setVisible(true);
    }

}
