// Stand-in for the suite's module jalralio.smodulos (entities): a seller.
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Vendedor {

    @Id
    private Integer id;
    private String nombre;

}
