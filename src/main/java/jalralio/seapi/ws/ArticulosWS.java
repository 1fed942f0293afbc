/*
 * Exposes article lookups and image uploads as SOAP web operations, with both controllers working
 * on the one EntityManagerFactory given to the constructor. Lookups by clave return null when no
 * article is found; buscarArticuloImagen adds the bytes of the first selected image. Both upload
 * operations first resolve an article, by clave or by id, and then share
 * agregarImagenSeleccionada. That helper overwrites the selected image's bytes or creates a new
 * Imagen, and reports the outcome as a boolean.
 */
package jalralio.seapi.ws;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.persistence.EntityManagerFactory;
import javax.swing.ImageIcon;

import org.apache.commons.codec.binary.Base64;

import jalralio.seapi.wrapper.ArticuloImagen;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ImagenController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;

@WebService
public class ArticulosWS {

    private ArticuloController articuloController = new ArticuloController();
    
    private ImagenController imagenController = new ImagenController();
    
    public ArticulosWS(EntityManagerFactory emf){
        articuloController.setEntityManagerFactory(emf);
        imagenController.setEntityManagerFactory(emf);
    }
    
    @WebMethod(operationName = "buscarArticulo")
    public ArticuloAuxiliar buscarArticulo(@WebParam(name = "clave") String clave) {
        Articulo art=articuloController.buscarArticulo(clave, 3);
        if(art != null) return new ArticuloAuxiliar(art, 1, 2);
        return null;
    }
    
    @WebMethod(operationName = "buscarArticuloImagen")
    public ArticuloImagen buscarArticuloImagen(@WebParam(name = "clave") String clave) {
        Articulo art=articuloController.buscarArticulo(clave, 3);
        if(art != null){
            byte[] imagen=null;
            // Only the first image marked seleccionada is used: the loop breaks after it even when
            // conversion fails. imagen stays null if no image is selected.
            for(Imagen img : art.getImagenList()){
                if(!img.getSeleccionada()) continue;
                ByteArrayInputStream bais=new ByteArrayInputStream(img.getImagen());
                try{
                    imagen=jalralio.sutil.Imagen.imageToArray(bais, 100);
                }catch(IOException ex){
                    // A conversion failure is only logged, so the article is still returned, just
                    // without image bytes.
                    Logger.getLogger(ArticulosWS.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            }
            return new ArticuloImagen(
                    new ArticuloAuxiliar(art, 1, 2),
                    imagen);
        }
        return null;
    }
    
    @WebMethod(operationName = "agregarImagenSeleccionadaPorClave")
    public boolean agregarImagenSeleccionadaPorClave(
            @WebParam(name = "clave") String clave, @WebParam(name = "imgB64") String imgB64) {
        Articulo art=articuloController.buscarArticulo(clave, 3);
        return agregarImagenSeleccionada(art, imgB64);
    }
    
    @WebMethod(operationName = "agregarImagenSeleccionadaPorID")
    public boolean agregarImagenSeleccionadaPorID(
            @WebParam(name = "artId") Integer artId, @WebParam(name = "imgB64") String imgB64) {
        Articulo art=articuloController.find(artId);
        // Only an article whose status is 1 can be updated here. A missing article is not rejected
        // on this line, but the helper returns false for null.
        if(art != null && art.getStatus() != 1) return false;
        return agregarImagenSeleccionada(art, imgB64);
    }
    
    /**
     * Returns false for a null article or when conversion throws IOException; otherwise returns
     * true after editing or creating the image.
     */
    private boolean agregarImagenSeleccionada(Articulo art, String imgB64){
        if(art != null){
            Imagen imagen = null;
            for(Imagen img : art.getImagenList()){
                if(img.getSeleccionada()) {
                    imagen=img;
                    break;
                }
            }
            try{
                // The upload is decoded from Base64 and rebuilt through ImageIcon, so the bytes
                // that get stored come from imageIconToArray, not from the raw upload.
                ImageIcon imgIco=new ImageIcon(Base64.decodeBase64(imgB64));
                // An existing selected image is overwritten in place rather than gaining a
                // sibling.
                if(imagen != null){
                    imagen.setImagen(jalralio.sutil.Imagen.imageIconToArray(imgIco, 640));
                    imagenController.editar(imagen);
                    return true;
                }
                // No selected image exists yet, so a new Imagen is built, linked to the article
                // and persisted through crear.
                imagen=new Imagen(null, jalralio.sutil.Imagen.imageIconToArray(imgIco, 640), true);
                imagen.setArticulo(art);
                imagenController.crear(imagen);
                return true;
            }catch(IOException ex){
                Logger.getLogger(ArticulosWS.class.getName()).log(Level.SEVERE, null, ex);
                return false;
            }
        }
        return false;
    }

    
    
}
