// Stand-in for the suite's module jalralio.smodulos: a seller's sales in a range, as the web services send it.
package jalralio.smodulos;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class VendedorIngreso {

    private String vendedor;
    private long ventas;
    private double total;

    public VendedorIngreso() { }

    public VendedorIngreso(String vendedor, Long ventas, Double total) {
        this.vendedor = vendedor;
        this.ventas = ventas;
        this.total = total;
    }

}
