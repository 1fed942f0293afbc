// Stand-in for the suite's module jalralio.smodulos: the statistics over the purchases.
package jalralio.smodulos.controller;

import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.EntityManager;

import jalralio.smodulos.jpa.Compra;

public class EstadisticaController extends Controller<Compra> {

    public EstadisticaController() {
        super(Compra.class);
    }

    /** El símbolo de la moneda, para el formato de las cantidades. */
    public String getPattern() {
        return DecimalFormatSymbols.getInstance().getCurrencySymbol();
    }

    /** El total de las compras de cada día entre dos fechas, incluidas, en orden de día. */
    public ArrayList<Data> getComprasTotalesDia(LocalDate fIni, LocalDate fFin) {
        ZoneId zona = ZoneId.systemDefault();
        Map<LocalDate, Double> totales = new TreeMap<>();
        EntityManager em = getEntityManager();
        try {
            for (Object[] c : em.createQuery("SELECT c.fecha, c.total FROM Compra c WHERE c.fecha >= :ini AND c.fecha < :fin", Object[].class)
                    .setParameter("ini", Date.from(fIni.atStartOfDay(zona).toInstant()))
                    .setParameter("fin", Date.from(fFin.plusDays(1).atStartOfDay(zona).toInstant()))
                    .getResultList()) {
                totales.merge(((Date) c[0]).toInstant().atZone(zona).toLocalDate(), (Double) c[1], Double::sum);
            }
        } finally {
            em.close();
        }
        ArrayList<Data> lista = new ArrayList<>();
        totales.forEach((dia, total) -> lista.add(new Data(dia, total)));
        return lista;
    }

    public static class Data {

        private final LocalDate dia;
        private final double total;

        Data(LocalDate dia, double total) {
            this.dia = dia;
            this.total = total;
        }

        public LocalDate getDia() { return dia; }

        public double getTotal() { return total; }

        @Override
        public String toString() {
            return dia + " " + total;
        }

    }

}
