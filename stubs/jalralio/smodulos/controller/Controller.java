// Stand-in for the suite's module jalralio.smodulos: the code its controllers share over JPA.
package jalralio.smodulos.controller;

import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class Controller<T> {

    private final Class<T> clase;
    private EntityManagerFactory emf;

    protected Controller(Class<T> clase) {
        this.clase = clase;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    protected EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    public T find(Object id) {
        EntityManager em = getEntityManager();
        try {
            return em.find(clase, id);
        } finally {
            em.close();
        }
    }

    public void crear(T entidad) {
        enTransaccion(em -> em.persist(entidad));
    }

    public void editar(T entidad) {
        enTransaccion(em -> em.merge(entidad));
    }

    private void enTransaccion(Consumer<EntityManager> accion) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            accion.accept(em);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

}
