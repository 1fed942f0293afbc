// Stand-in for the suite's module jalralio.smodulos: the controller of the sellers.
package jalralio.smodulos.controller;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import jalralio.smodulos.VendedorIngreso;
import jalralio.smodulos.jpa.Vendedor;

public class VendedorController extends Controller<Vendedor> {

    public VendedorController() {
        super(Vendedor.class);
    }

    /**
     * Las ventas de cada vendedor entre dos fechas, días completos incluidos, el mayor total primero.
     */
    public List<VendedorIngreso> listaVentasPorIngresos(Date fechaIni, Date fechaFin) {
        EntityManager em = getEntityManager();
        try {
            return em.createQuery("SELECT NEW jalralio.smodulos.VendedorIngreso(v.vendedor.nombre, COUNT(v), SUM(v.total))"
                    + " FROM Venta v WHERE v.fecha >= :ini AND v.fecha < :fin"
                    + " GROUP BY v.vendedor.id, v.vendedor.nombre ORDER BY SUM(v.total) DESC", VendedorIngreso.class)
                    .setParameter("ini", inicioDelDia(fechaIni, 0))
                    .setParameter("fin", inicioDelDia(fechaFin, 1))
                    .getResultList();
        } finally {
            em.close();
        }
    }

    static Date inicioDelDia(Date fecha, int diasDespues) {
        ZoneId zona = ZoneId.systemDefault();
        LocalDate dia = fecha.toInstant().atZone(zona).toLocalDate().plusDays(diasDespues);
        return Date.from(dia.atStartOfDay(zona).toInstant());
    }

}
