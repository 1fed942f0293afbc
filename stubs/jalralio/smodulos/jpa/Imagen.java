// Stand-in for the suite's module jalralio.smodulos (entities): an article's image; one is the selected one.
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;

@Entity
public class Imagen {

    @Id
    @GeneratedValue
    private Integer id;
    @Lob
    private byte[] imagen;
    private boolean seleccionada;
    @ManyToOne
    private Articulo articulo;

    public Imagen() { }

    public Imagen(Integer id, byte[] imagen, boolean seleccionada) {
        this.id = id;
        this.imagen = imagen;
        this.seleccionada = seleccionada;
    }

    public byte[] getImagen() { return imagen; }

    public void setImagen(byte[] imagen) { this.imagen = imagen; }

    public boolean getSeleccionada() { return seleccionada; }

    public void setArticulo(Articulo articulo) { this.articulo = articulo; }

}
