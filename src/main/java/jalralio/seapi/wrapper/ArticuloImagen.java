/*
 * Pairs an ArticuloAuxiliar with image bytes so one web service response can carry both; the
 * no-argument constructor and setters allow bean-style creation.
 */
package jalralio.seapi.wrapper;

import jalralio.smodulos.ArticuloAuxiliar;

public class ArticuloImagen {
    
    private ArticuloAuxiliar articuloAuxiliar;
    
    private byte[] imagen;

    public ArticuloImagen() { }

    public ArticuloImagen(ArticuloAuxiliar articuloAuxiliar, byte[] imagen) {
        this.articuloAuxiliar = articuloAuxiliar;
        this.imagen = imagen;
    }

    public ArticuloAuxiliar getArticuloAuxiliar() {
        return articuloAuxiliar;
    }

    public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar) {
        this.articuloAuxiliar = articuloAuxiliar;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getImagen() {
        return imagen;
    }

    public void setImagen(byte[] imagen) {
        this.imagen = imagen;
    }
    
}
