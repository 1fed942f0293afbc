// Stand-in for the suite's module jalralio.smodulos: the controller of the articles.
package jalralio.smodulos.controller;

import java.util.List;

import javax.persistence.EntityManager;

import jalralio.smodulos.jpa.Articulo;

public class ArticuloController extends Controller<Articulo> {

    public ArticuloController() {
        super(Articulo.class);
    }

    /**
     * Busca un artículo activo (status 1) por su clave.
     *
     * @param donde dónde se busca la clave: 1 la clave, 2 la clave alterna, 3 ambas
     * @return el artículo, o null si no hay ninguno activo con esa clave
     */
    public Articulo buscarArticulo(String clave, int donde) {
        String condicion = donde == 1 ? "a.clave = :clave"
                : donde == 2 ? "a.claveAlterna = :clave"
                : "(a.clave = :clave OR a.claveAlterna = :clave)";
        EntityManager em = getEntityManager();
        try {
            List<Articulo> lista = em.createQuery("SELECT a FROM Articulo a WHERE a.status = 1 AND " + condicion, Articulo.class)
                    .setParameter("clave", clave).getResultList();
            return lista.isEmpty() ? null : lista.get(0);
        } finally {
            em.close();
        }
    }

}
