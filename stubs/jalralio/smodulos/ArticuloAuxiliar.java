// Stand-in for the suite's module jalralio.smodulos: an article's data, as the web services send it.
package jalralio.smodulos;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import jalralio.smodulos.jpa.Articulo;

@XmlAccessorType(XmlAccessType.FIELD)
public class ArticuloAuxiliar {

    private Integer id;
    private String clave;
    private String descripcion;
    private double precio;

    public ArticuloAuxiliar() { }

    /**
     * @param lista la lista de precios de la que se toma el precio, 1 o 2
     * @param decimales los decimales a los que se redondea el precio
     */
    public ArticuloAuxiliar(Articulo art, int lista, int decimales) {
        id = art.getId();
        clave = art.getClave();
        descripcion = art.getDescripcion();
        precio = BigDecimal.valueOf(art.getPrecio(lista)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
    }

}
