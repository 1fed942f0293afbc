/*
 * Runs a Swing panel that publishes two JAX-WS services on a chosen network interface, and hosts
 * an embedded web page that asks this panel for reports. The network settings live in a persisted
 * record with id 1, read through apiJalralioController; the record holds the owning station id,
 * the interface name, the port and one flag per service. The fields ip and asociado are changed
 * only through setters that fire property changes, and Beans Binding turns those changes into
 * field text and enabled states. The page gets a ReportRequest object; each request renders a
 * report or a chart image and posts the HTML back to the report server.
 */
package jalralio.seapi;

import com.mashape.unirest.http.HttpResponse;
import com.mashape.unirest.http.Unirest;
import com.mashape.unirest.http.exceptions.UnirestException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.imageio.ImageIO;
import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.xml.ws.Endpoint;

import netscape.javascript.JSObject;

import org.apache.commons.codec.binary.Base64;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.osgi.framework.InvalidSyntaxException;

import jalralio.seapi.ws.ArticulosWS;
import jalralio.seapi.ws.VendedoresWS;
import jalralio.selemento.PanelElement;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.controller.ApiJalralioController;
import jalralio.smodulos.controller.EstadisticaController;
import jalralio.smodulos.jpa.ApiJalralio;
import jalralio.smodulos.util.ChartBuilder;
import jalralio.sreporteslib.FIReporte;
import jalralio.sreporteslib.Reporte;
import jalralio.sreporteslib.api.IReportApi;
import jalralio.sreporteslib.api.ReportApi;
import jalralio.sreporteslib.api.ReportMap;
import jalralio.ssicarws.JalralioWS;
import jalralio.sutil.dialogs.DNetworkInterface;

public class PApi extends PanelElement {

    /**
     * Empty string means "no address found"; the bindings and every ip check compare against "",
     * so this must never be null.
     */
    private String ip = "";
    public static final String PROP_IP = "ip";
    /**
     * True while this station owns the server record. It is the gate for publishing services and
     * the source for most enabled bindings.
     */
    private boolean asociado;
    public static final String PROP_ASOCIADO = "asociado";
    /**
     * Loaded from the record's port in inicializarServicios and used in each published address and
     * in the displayed WSDL URLs.
     */
    private int puerto;
    public static final String PROP_PUERTO = "puerto";

    /**
     * Base URL of the report server, read once from a system property with a built-in fallback. It
     * is loaded into the web view, and "/upload" is appended to it for posting generated HTML.
     */
    private static final String RAAS = System.getProperty("jalralio.raas", "http://reports.example/app/index.php/reportes");

    /**
     * Both controllers get their EntityManagerFactory in initEntityManagerFactory and cannot be
     * queried before that.
     */
    private ApiJalralioController apiJalralioController = new ApiJalralioController();
    private EstadisticaController estadisticaController = new EstadisticaController();
    /**
     * Current endpoints, or null before the first publish. cambiarStatusServicio stops a published
     * endpoint before it publishes a replacement.
     */
    private Endpoint epVend;
    private Endpoint epArt;

    private WebView webView;
    private WebEngine webEngine;

    /**
     * Parses the dd/MM/yyyy strings that the web page sends and that bGenerate uses.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

    private Scene scStats;

    private XYChart<String, Number> xyChart;
    private CategoryAxis catAxis;
    private NumberAxis numAxis;
    private HBox hbParent;
    ObservableList<XYChart.Series<String, Number>> listData;
    /**
     * Bound to the chart's data property in createStats(). Series passed to chartBuilder through
     * this value show up in the bar chart.
     */
    private ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> chartValue;

    private ChartBuilder chartBuilder;

    /**
     * The same instance is handed to the page after every successful load, so its methods run
     * against this panel.
     */
    private final ReportRequest reportRequest = new ReportRequest();

    public PApi() {
        // Must come first, because building a JFXPanel starts the JavaFX runtime that the
        // Platform.runLater calls below rely on.
        initComponents();

        // WebView and WebEngine may only be made and used on the FX application thread, so their
        // setup is queued there.
        Platform.runLater(() -> {
            webView = new WebView();
            webEngine = webView.getEngine();
            // Each loaded page gets a new JavaScript window object, so reportRequest is set again
            // on every SUCCEEDED state, not just once.
            webEngine.getLoadWorker().stateProperty().addListener((obs, anterior, estado) -> {
                if (estado == Worker.State.SUCCEEDED) {
                    ((JSObject) webEngine.executeScript("window")).setMember("reportRequest", reportRequest);
                }
            });
            // loadPage queues a second FX task, so it runs after webEngine has been assigned in
            // this one.
            loadPage();

            Scene scene = new Scene(this.webView);
            panelFX.setScene(scene);
        });

        createStats();

        // createStats() has just made panelFXG visible. This block runs after it, so the panel
        // starts hidden along with the buttons and the page panel.
        bGenerate.setVisible(false);
        bGuardar.setVisible(false);
        bReload.setVisible(false);
        panelFX.setVisible(false);
        panelFXG.setVisible(false);
    }

    /**
     * Builds an empty, non-animated bar chart inside panelFXG's scene and a ChartBuilder bound to
     * it. Everything is created inside an FX task, so chartBuilder, chartValue and the axes are
     * null until that task has run.
     */
    private void createStats() {
        Platform.runLater(() -> {
            listData = FXCollections.observableArrayList();
            chartValue = new ChartDataValue(this);

            hbParent = new HBox();
            catAxis = new CategoryAxis();
            numAxis = new NumberAxis();
            xyChart = new BarChart<>(catAxis, numAxis);
            // Binding the data property to chartValue lets later updates through chartValue
            // replace the chart's series without touching the chart itself.
            xyChart.dataProperty().bind(chartValue);
            xyChart.setAnimated(false);
            catAxis.setAnimated(false);
            numAxis.setAnimated(false);

            hbParent.getChildren().add(xyChart);
            HBox.setHgrow(xyChart, Priority.ALWAYS);

            scStats = new Scene(hbParent, 800, 600);
            panelFXG.setScene(scStats);

            // The controller's pattern is followed by a space and a two-decimal, grouped number.
            // For example, 1234.5 formats as that prefix plus "1,234.50" in a locale that groups
            // with commas.
            String pattern = estadisticaController.getPattern() + " #,##0.00";
            chartBuilder = new ChartBuilder(null, new DecimalFormat(pattern),
                    null, null, new SimpleBooleanProperty(false), xyChart, numAxis, catAxis, hbParent);
            chartBuilder.setDiscriminar(false);
        });
        panelFXG.setVisible(true);
    }

    /**
     * Loads total purchases per day for the range and hands them to chartBuilder, prints each row,
     * and redraws the bound chart. It needs the FX task from createStats() to have finished,
     * because chartBuilder and chartValue are set there.
     */
    private void createStats(LocalDate fIni, LocalDate fFin) {
        ArrayList<EstadisticaController.Data> lDat = estadisticaController.getComprasTotalesDia(fIni, fFin);

        lDat.stream().forEach(System.out::println);
        chartBuilder.generarPorDias(lDat, chartValue, catAxis);
    }

    /**
     * WebEngine is confined to the FX thread, so the load is queued even when the call comes from
     * the Swing Reload button.
     */
    private void loadPage() {
        Platform.runLater(() -> {
            webEngine.load(RAAS);
        });
    }

    /**
     * Only "VentasGeneral" and "Vendedores" are handled. Any other name, or a name with no
     * registered report API, returns null, so callers must be ready for a null result.
     */
    private FIReporte findReport(String repName, Date fIni, Date fFin) throws InvalidSyntaxException {
        IReportApi iRepApi = ReportApi.findReportApi(repName);
        FIReporte fiReporte = null;

        if (iRepApi != null) {
            switch (repName) {
                case "VentasGeneral":
                    fiReporte = fillReporteVentasGeneral(iRepApi, fIni, fFin);
                    break;
                case "Vendedores":
                    fiReporte = fillReporteVendedor(iRepApi, fIni, fFin);
                    break;
            }
        }

        return fiReporte;
    }

    /**
     * Sends the HTML as the form field "reporte" to RAAS plus "/upload" and prints the HTTP
     * status. A failed request is logged and not rethrown, so callers cannot tell success from
     * failure.
     */
    private void postHtmlUnirest(String html) {
        try {
            HttpResponse<String> res = Unirest
                    .post(RAAS + "/upload")
                    .field("reporte", html)
                    .asString();
            System.out.println(res.getStatus());
        } catch (UnirestException ex) {
            Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Passes the two dates exactly as given, in a new map keyed by the parameter names that the
     * report map supplies.
     */
    private FIReporte fillReporteVendedor(IReportApi iRepApi, Date fIni, Date fFin) {
        ReportMap repMap = iRepApi.getReportMap();

        HashMap hm = new HashMap();
        hm.put(repMap.getfIniPar(), fIni);
        hm.put(repMap.getfFinPar(), fFin);

        // The report is not built yet. The returned lambda creates a new Reporte, with its own
        // fresh EntityManager, each time it is invoked.
        return () -> new Reporte(repMap.getIsRep(), hm, getEntityManagerFactory().createEntityManager());
    }

    private FIReporte fillReporteVentasGeneral(IReportApi iRepApi, Date fIni, Date fFin) {
        ReportMap repMap = iRepApi.getReportMap();

        // Widens the range to whole days in the system zone: the start moves to 0:00:00 and the
        // end to 23:59:59. Milliseconds are left as they were, and dates parsed from dd/MM/yyyy
        // carry none.
        LocalDateTime dtIni = fIni.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().withHour(00).withMinute(00).withSecond(00);
        LocalDateTime dtFin = fFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime().withHour(23).withMinute(59).withSecond(59);
        fIni = Date.from(dtIni.atZone(ZoneId.systemDefault()).toInstant());
        fFin = Date.from(dtFin.atZone(ZoneId.systemDefault()).toInstant());

        System.out.println("FINIFORM: " + fIni);
        System.out.println("FFINFORM: " + fFin);

        // A doubled single quote in the pattern is a literal quote, so a date formats already
        // wrapped in quotes, for example '2016-01-10 0:00:00'. The hour uses H, so there is no
        // leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("''yyyy-MM-dd H:mm:ss''");
        System.out.println("FINIFORM: " + sdf.format(fIni));
        System.out.println("FFINFORM: " + sdf.format(fFin));

        // Adds the Date values and their quoted text forms to the map obtained from getHashMap
        // instead of a new map.
        HashMap hm = repMap.getHashMap();
        hm.put(repMap.getfIniPar(), fIni);
        hm.put(repMap.getfFinPar(), fFin);
        hm.put("FINIFORM", sdf.format(fIni));
        hm.put("FFINFORM", sdf.format(fFin));

        return () -> new Reporte(repMap.getIsRep(), hm, getEntityManagerFactory().createEntityManager());
    }

    /**
     * Lets the user pick a network interface, then claims the shared record for this station and
     * starts the checked services. With aut set, it asks for the "accesoApi" permission first;
     * montar passes false because it has already asked.
     */
    private void seleccionarInterfaz(boolean aut) {
        if (!asociado) {
            JOptionPane.showMessageDialog(getMainFrame(), "El servidor no ha sido montado", "Mensaje", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (aut) {
            if (!DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "accesoApi", false, getEntityManagerFactory())) {
                return;
            }
        }
        // A null result means the dialog was cancelled, and nothing changes.
        NetworkInterface ni = DNetworkInterface.showDialog(getMainFrame(), true);
        if (ni != null) {
            if (!ip.equals("")) {
                detenerServidor();
            }
            try {
                // Sets ip to the interface's first IPv4 address, or leaves it "" when there is
                // none. In that case the rest is skipped and asociado stays as it was.
                buscarPorNombre(ni.getName());
            } catch (SocketException ex) {
                Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (!ip.equals("")) {
                tfRed.setText(ni.getName());
                ApiJalralio as = apiJalralioController.find(1);
                // The record may be taken when it is free (-1) or already owned by this station.
                // Otherwise another station owns the server and the local state is rolled back.
                if (as.getUpcId() == -1 || as.getUpcId() == JalralioWS.jalralioWS.getUpcId()) {
                    as.setUpcId(JalralioWS.jalralioWS.getUpcId());
                    as.setName(tfRed.getText());
                    apiJalralioController.editar(as);
                    arrancarServidor();
                } else {
                    // ip is cleared before the boxes are unchecked, and asociado is cleared after.
                    // The uncheck events still see asociado set, so cambiarStatusServicio stops
                    // any published endpoint and saves the cleared flags.
                    setIp("");
                    tfRed.setText("");
                    chbVend.setSelected(false);
                    chbArt.setSelected(false);
                    setAsociado(false);
                    JOptionPane.showMessageDialog(getMainFrame(), "El servidor no ha sido montado", "Mensaje", JOptionPane.WARNING_MESSAGE);
                }
            }
        }
    }

    /**
     * Restores state at startup. The port is always loaded, but ownership, interface and services
     * are restored only when the record's owner is this station.
     */
    private void inicializarServicios() {
        ApiJalralio as = apiJalralioController.find(1);
        setPuerto(as.getPort());
        if (as.getUpcId() != -1 && as.getUpcId() == JalralioWS.jalralioWS.getUpcId()) {
            setAsociado(true);
            if (!as.getName().equals("")) {
                try {
                    buscarPorNombre(as.getName());
                } catch (SocketException ex) {
                    Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (!ip.equals("")) {
                    tfRed.setText(as.getName());
                    // Checking a box fires its item listener, so restoring the saved flags also
                    // publishes those services and writes the flags back through
                    // cambiarStatusServicio.
                    chbArt.setSelected(as.getArtWsdl());
                    chbVend.setSelected(as.getVendWsdl());
                }
            }
        }
    }

    /**
     * Republishes every checked service on the current ip, without saving the flags again.
     * cambiarStatusServicio stops an existing endpoint first, so a service moves to the new
     * address.
     */
    private void arrancarServidor() {
        if (!ip.equals("")) {
            System.out.println("Arrancando Servidor");
            //PUBLICAR LOS SERVICIOS QUE ESTEN SELECCIONADOS
            if (chbVend.isSelected()) {
                cambiarStatusServicio(chbVend, false);
            }
            if (chbArt.isSelected()) {
                cambiarStatusServicio(chbArt, false);
            }
        }
    }

    private void detenerServidor() {
        System.out.println("Deteniendo Servidor");
    }

    /**
     * Always resets ip first. An unknown interface name or one with only IPv6 addresses therefore
     * leaves ip as "". The loop stops at the first Inet4Address.
     */
    private void buscarPorNombre(String nom) throws SocketException {
        NetworkInterface ni = NetworkInterface.getByName(nom);
        setIp("");
        if (ni != null) {
            for (Enumeration<InetAddress> eia = ni.getInetAddresses(); eia.hasMoreElements();) {
                InetAddress ia = eia.nextElement();
                if (ia instanceof Inet4Address) {
                    setIp(ia.getHostAddress());
                    break;
                }
            }
        }
    }

    private void cambiarStatusServicio(JCheckBox cb, boolean guardar) {
        if (asociado) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loading the record only when guardar is set keeps arrancarServidor's restart
                    // from rewriting the saved flags.
                    ApiJalralio as = guardar ? apiJalralioController.find(1) : null;

                    if (cb.equals(chbVend)) {
                        // Stopping before publishing frees the old address. Unchecking the box
                        // only stops the service.
                        if (epVend != null && epVend.isPublished()) {
                            System.out.println("Stop Vend");
                            epVend.stop();
                        }

                        if (chbVend.isSelected()) {
                            System.out.println("Start Vend");
                            VendedoresWS vws = new VendedoresWS(getEntityManagerFactory());
                            epVend = Endpoint.publish("http://" + ip + ":" + puerto + "/ws/vendedores", vws);
                        }
                        if (as != null) {
                            as.setVendWsdl(chbVend.isSelected());
                        }
                    } else if (cb.equals(chbArt)) {
                        if (epArt != null && epArt.isPublished()) {
                            System.out.println("Stop Art");
                            epArt.stop();
                        }

                        if (chbArt.isSelected()) {
                            System.out.println("Start Art");
                            ArticulosWS aws = new ArticulosWS(getEntityManagerFactory());
                            epArt = Endpoint.publish("http://" + ip + ":" + puerto + "/ws/articulos", aws);
                        }
                        if (as != null) {
                            as.setArtWsdl(chbArt.isSelected());
                        }
                    }
                    if (as != null) {
                        apiJalralioController.editar(as);
                    }
                }
            }).start();
        }
    }

    /**
     * Mounts the server for this station when the record is unclaimed (-1) and the user holds the
     * "accesoApi" permission.
     */
    @Action
    public void montar() {
        ApiJalralio as = apiJalralioController.find(1);
        if (as.getUpcId() != -1) {
            JOptionPane.showMessageDialog(getMainFrame(), "Ya existe un servidor montado", "Mensaje", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "accesoApi", false, getEntityManagerFactory())) {
            return;
        }
        tfRed.setText("");

        // asociado must be true before seleccionarInterfaz, which returns at once when it is
        // false. If the user then cancels the interface dialog, asociado stays true while the
        // record stays unclaimed.
        setAsociado(true);
        seleccionarInterfaz(false);
        tfRed.requestFocus();
    }

    /**
     * Releases the record after an authenticated confirmation. It resets the owner to -1 and the
     * interface name to "", then clears the local state.
     */
    @Action
    public void desmontar() {
        if (!asociado) {
            JOptionPane.showMessageDialog(getMainFrame(), "El servidor no está montado", "Mensaje", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (!DUsuAutenticar.showDialog(getMainFrame(), true, getNombreMenu(), getNombreSubmenu(), getNombreElemento(), "accesoApi", false, getEntityManagerFactory())) {
            return;
        }
        if (JOptionPane.showConfirmDialog(getMainFrame(), "Estás seguro de desmontar el servidor?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            ApiJalralio as = apiJalralioController.find(1);
            as.setUpcId(-1);
            as.setName("");
            apiJalralioController.editar(as);
            setIp("");
            tfRed.setText("");
            // These unchecks go through cambiarServicio while asociado is still true, which stops
            // the published endpoints and saves both flags as false. setAsociado(false) must
            // therefore stay after them.
            chbVend.setSelected(false);
            chbArt.setSelected(false);
            setAsociado(false);
            JOptionPane.showMessageDialog(getMainFrame(), "El servidor ha sido desmontado.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Action
    public void accesoApi() {
    }

    public boolean isAsociado() {
        return asociado;
    }

    /**
     * Setters fire property changes because the bindings in initComponents listen for them.
     * Assigning the fields directly would leave the text fields and enabled states stale.
     */
    public void setAsociado(boolean asociado) {
        boolean oldAsociado = this.asociado;
        this.asociado = asociado;
        firePropertyChange(PROP_ASOCIADO, oldAsociado, asociado);
    }

    public String getIp() {
        return ip;
    }

    /**
     * Besides tfIP, this also refreshes both WSDL text fields and the enabled state of the service
     * check boxes.
     */
    public void setIp(String ip) {
        String oldIp = this.ip;
        this.ip = ip;
        firePropertyChange(PROP_IP, oldIp, ip);
    }

    public int getPuerto() {
        return puerto;
    }

    /**
     * Also refreshes both WSDL text fields, because their bindings include puerto.
     */
    public void setPuerto(int puerto) {
        int oldPuerto = this.puerto;
        this.puerto = puerto;
        firePropertyChange(PROP_PUERTO, oldPuerto, puerto);
    }

    public void recuperarFocus() {
    }

    /**
     * Both controllers need the factory before inicializarServicios reads the record, so the order
     * of these three calls matters.
     */
    @Override
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        this.apiJalralioController.setEntityManagerFactory(emf);
        this.estadisticaController.setEntityManagerFactory(emf);
        inicializarServicios();
    }

    @Override
    public void onSelected() {
    }

    /**
     * Methods of this class are called from JavaScript in the embedded page through
     * window.reportRequest.
     */
    public class ReportRequest {

        /**
         * Takes a report name and two dd/MM/yyyy dates. "Imagen" renders the purchases chart as a
         * PNG. Any other name goes through findReport, and its HTML is posted back. Parse errors,
         * unknown names (findReport returns null) and report failures are all caught below and
         * only logged.
         */
        public void request(String nomRep, String fechaIni, String fechaFin) {
            System.out.println("Request FI: " + fechaIni);
            System.out.println("Request FF: " + fechaFin);

            try {
                Date fIni = sdf.parse(fechaIni);
                Date fFin = sdf.parse(fechaFin);
                System.out.println(fIni);
                System.out.println(fFin);

                if (nomRep.equals("Imagen")) {
                    LocalDate dtIni = fIni.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                    LocalDate dtFin = fFin.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                    // The chart and the snapshot must run on the FX thread. The snapshot is taken
                    // in the same task, right after the data is set, so it shows the new range.
                    Platform.runLater(() -> {
                        createStats(dtIni, dtFin);

                        WritableImage image = scStats.getRoot().snapshot(new SnapshotParameters(), null);
                        try {
                            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", baos);

                            // The image is inlined as a base64 data URI inside an img tag, so the
                            // posted HTML carries no separate file.
                            String htmlImg = "<img src=\"data:image/png;base64," + Base64.encodeBase64String(baos.toByteArray()) + "\"/>";
                            postHtmlUnirest(htmlImg);
                        } catch (IOException ex) {
                            Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    });

                } else {
                    postHtmlUnirest(findReport(nomRep, fIni, fFin).generarHtml());
                }

            } catch (Exception ex) {
                Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // All bindings below are collected here and take effect only when bindingGroup.bind() runs
        // at the end of this method.
        bindingGroup = new BindingGroup();

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        tfRed = new JTextField();
        bBuscar = new JButton();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        tfVend = new JTextField();
        chbVend = new JCheckBox();
        tfArt = new JTextField();
        chbArt = new JCheckBox();
        jLabel5 = new JLabel();
        tfIP = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        panelFX = new JFXPanel();
        bReload = new JButton();
        bGenerate = new JButton();
        panelFXG = new JFXPanel();
        bGuardar = new JButton();

        setOpaque(false);
        setLayout(new BorderLayout());

        jPanel1.setOpaque(false);

        jLabel1.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/jalralio/seapi/resources/networkInterface16.png"))); // NOI18N
        jLabel1.setText("Interfaz de Red:");

        tfRed.setEditable(false);
        tfRed.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        tfRed.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // tfRed is enabled only while asociado is true. Clicking it opens the same interface
        // selection as bBuscar.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado}"), tfRed, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        tfRed.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                tfRedMouseClicked(evt);
            }
        });

        bBuscar.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        bBuscar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seapi/resources/search16.png"))); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado}"), bBuscar, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        bBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bBuscarActionPerformed(evt);
            }
        });

        jLabel2.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel2.setForeground(new Color(0, 51, 153));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel2.setText("Servicios Web");
        jLabel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));

        jLabel3.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel3.setForeground(new Color(0, 51, 153));
        jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel3.setText("Configuración de Red");
        jLabel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));

        jLabel4.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel4.setIcon(new ImageIcon(getClass().getResource("/jalralio/seapi/resources/vendedores16.png"))); // NOI18N
        jLabel4.setText("Vendedores:");

        tfVend.setEditable(false);
        tfVend.setBackground(new Color(235, 235, 235));
        tfVend.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${ip == '' ? '' : 'http://'}${ip}${ip == '' ? '' : ':'}${ip == '' ? '' : puerto}${ip == '' ? '' : '/ws/vendedores?wsdl'}"), tfVend, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado}"), tfVend, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // The box can be changed only while the station owns the server and an IPv4 address is
        // known. cambiarServicio repeats the ip check for changes made in code.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado && ip != ''}"), chbVend, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        chbVend.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambiarServicio(evt);
            }
        });

        tfArt.setEditable(false);
        tfArt.setBackground(new Color(235, 235, 235));
        tfArt.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        // Same structure as the vendedores field, with /ws/articulos?wsdl.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${ip == '' ? '' : 'http://'}${ip}${ip == '' ? '' : ':'}${ip == '' ? '' : puerto}${ip == '' ? '' : '/ws/articulos?wsdl'}"), tfArt, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado}"), tfArt, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado && ip != ''}"), chbArt, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        chbArt.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                cambiarServicio(evt);
            }
        });

        jLabel5.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel5.setIcon(new ImageIcon(getClass().getResource("/jalralio/seapi/resources/articulo16.png"))); // NOI18N
        jLabel5.setText("Artículos:");

        tfIP.setEditable(false);
        tfIP.setBackground(new Color(235, 235, 235));
        tfIP.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        // Shows the raw address, or nothing when ip is "".
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${ip}"), tfIP, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${asociado}"), tfIP, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jLabel6.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel6.setIcon(new ImageIcon(getClass().getResource("/jalralio/seapi/resources/ip16.png"))); // NOI18N
        jLabel6.setText("Dirección IP:");

        jLabel7.setFont(new Font("Lucida Sans", Font.BOLD, 12)); // NOI18N
        jLabel7.setForeground(new Color(0, 51, 153));
        jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel7.setText("RaaS");
        jLabel7.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));

        panelFX.setMaximumSize(new Dimension(700, 32767));
        panelFX.setMinimumSize(new Dimension(10, 0));
        panelFX.setOpaque(true);
        panelFX.setPreferredSize(new Dimension(700, 100));

        bReload.setText("Reload");
        bReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bReloadActionPerformed(evt);
            }
        });

        bGenerate.setText("Generate");
        bGenerate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bGenerateActionPerformed(evt);
            }
        });

        panelFXG.setMaximumSize(new Dimension(700, 32767));
        panelFXG.setMinimumSize(new Dimension(10, 0));
        panelFXG.setOpaque(true);
        panelFXG.setPreferredSize(new Dimension(700, 100));

        bGuardar.setText("Guardar");
        bGuardar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bGuardarActionPerformed(evt);
            }
        });

        // Horizontal layout: the label and field rows with bBuscar at the end, then the service
        // rows with their check boxes on the right, then the embedded panels beside the button
        // column.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel1))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jLabel6)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tfRed)
                            .addComponent(tfIP, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bBuscar))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel4)
                                    .addComponent(jLabel5))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(tfVend)
                                    .addComponent(tfArt))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(chbVend, GroupLayout.Alignment.TRAILING)
                                    .addComponent(chbArt, GroupLayout.Alignment.TRAILING)))
                            .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(panelFX, GroupLayout.DEFAULT_SIZE, 581, Short.MAX_VALUE)
                                    .addComponent(panelFXG, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addComponent(bReload, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(bGuardar, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                                    .addComponent(bGenerate, GroupLayout.Alignment.TRAILING))))))
                .addContainerGap())
        );
        // Vertical order: network section, IP row, services section with the articulos row above
        // the vendedores row, the RaaS title, the page panel beside the buttons, and the chart
        // panel, which takes the remaining height.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bBuscar)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(tfRed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel6)
                    .addComponent(tfIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(tfArt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chbArt)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(tfVend, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(chbVend)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel7)
                .addGap(141, 141, 141)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(panelFX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(bGenerate)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bReload)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bGuardar)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelFXG, GroupLayout.DEFAULT_SIZE, 45, Short.MAX_VALUE)
                .addContainerGap())
        );

        add(jPanel1, BorderLayout.CENTER);

        // Activates every binding at once and syncs the components with the current ip, puerto and
        // asociado.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    private void bBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bBuscarActionPerformed
        // Passing true makes the user authenticate before changing the interface.
        seleccionarInterfaz(true);
    }//GEN-LAST:event_bBuscarActionPerformed

    private void tfRedMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tfRedMouseClicked
        seleccionarInterfaz(true);
    }//GEN-LAST:event_tfRedMouseClicked

    private void cambiarServicio(ItemEvent evt) {//GEN-FIRST:event_cambiarServicio
        // Stops a box from staying checked when no address is known. Unchecking it here fires this
        // listener again for the deselection, so cambiarStatusServicio runs for both events.
        if (((JCheckBox) evt.getSource()).isSelected() && ip.equals("")) {
            ((JCheckBox) evt.getSource()).setSelected(false);
        }
        // true saves the box's new state to the record after the endpoint changes.
        cambiarStatusServicio((JCheckBox) evt.getSource(), true);
    }//GEN-LAST:event_cambiarServicio

    private void bReloadActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bReloadActionPerformed
        loadPage();
    }//GEN-LAST:event_bReloadActionPerformed

    /**
     * Builds the "VentasGeneral" report for a fixed range and shows it in a frame over the main
     * window. A null from findReport ends in the generic catch below.
     */
    private void bGenerateActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bGenerateActionPerformed
        try {
            String fIni = "10/01/2016";
            String fFin = "20/01/2016";
            findReport("VentasGeneral", sdf.parse(fIni), sdf.parse(fFin))
                    .mostrarEnFrame(getMainFrame());
        } catch (InvalidSyntaxException | ParseException ex) {
            Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(PApi.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_bGenerateActionPerformed

    private void bGuardarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bGuardarActionPerformed
        // Redraws the chart for a fixed range. The button is hidden in the constructor.
        createStats(LocalDate.of(2016, Month.JANUARY, 1), LocalDate.of(2016, Month.FEBRUARY, 29));
    }//GEN-LAST:event_bGuardarActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bBuscar;
    /**
     * bGenerate, bGuardar and bReload are hidden in the constructor, so their handlers run only if
     * something shows them.
     */
    private JButton bGenerate;
    private JButton bGuardar;
    private JButton bReload;
    private JCheckBox chbArt;
    private JCheckBox chbVend;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    /**
     * Hosts the WebView that loads RAAS. It is hidden in the constructor.
     */
    private JFXPanel panelFX;
    /**
     * Hosts the statistics bar chart scene that is snapshotted for "Imagen" requests.
     */
    private JFXPanel panelFXG;
    private JTextField tfArt;
    private JTextField tfIP;
    private JTextField tfRed;
    private JTextField tfVend;
    /**
     * Holds every binding between this panel's properties and the components, created in
     * initComponents.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
