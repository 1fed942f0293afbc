// Stand-in for the suite's module jalralio.smodulos (entities): an article, status 1 is active.
package jalralio.smodulos.jpa;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Articulo {

    @Id
    private Integer id;
    private String clave;
    private String claveAlterna;
    private String descripcion;
    private double precio1;
    private double precio2;
    private int status;
    @OneToMany(mappedBy = "articulo")
    private List<Imagen> imagenList;

    public Integer getId() { return id; }

    public String getClave() { return clave; }

    public String getDescripcion() { return descripcion; }

    /** @param lista la lista de precios, 1 o 2 */
    public double getPrecio(int lista) { return lista == 2 ? precio2 : precio1; }

    public int getStatus() { return status; }

    public List<Imagen> getImagenList() { return imagenList; }

}
