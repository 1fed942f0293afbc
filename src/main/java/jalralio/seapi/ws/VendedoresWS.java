/*
 * Publishes one web operation that returns the VendedorIngreso list for a date range, passing the
 * query to a VendedorController bound to the constructor's EntityManagerFactory.
 */
package jalralio.seapi.ws;

import java.util.Date;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManagerFactory;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import jalralio.seapi.adapter.DateAdapter;
import jalralio.smodulos.VendedorIngreso;
import jalralio.smodulos.controller.VendedorController;

@WebService
public class VendedoresWS {

    private VendedorController vendedorController = new VendedorController();
    
    public VendedoresWS(EntityManagerFactory emf){
        vendedorController.setEntityManagerFactory(emf);
    }
    
    /**
     * DateAdapter converts both dates from their XML form. The range is passed on unchecked, so
     * ordering and null handling are left to listaVentasPorIngresos.
     */
    @WebMethod(operationName = "vendedoresIngresos")
    public List<VendedorIngreso> vendedoresIngresos(
            @XmlJavaTypeAdapter(DateAdapter.class)
            @WebParam(name = "fechaIni") Date fechaIni,
            @XmlJavaTypeAdapter(DateAdapter.class)
            @WebParam(name = "fechaFin") Date fechaFin) {
        return vendedorController.listaVentasPorIngresos(fechaIni, fechaFin);
    }
    
}
