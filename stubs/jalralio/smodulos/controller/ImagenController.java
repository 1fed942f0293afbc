// Stand-in for the suite's module jalralio.smodulos: the controller of the articles' images.
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Imagen;

public class ImagenController extends Controller<Imagen> {

    public ImagenController() {
        super(Imagen.class);
    }

}
