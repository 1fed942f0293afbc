// Stand-in for the suite's module jalralio.smodulos (entities): a purchase.
package jalralio.smodulos.jpa;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Compra {

    @Id
    private Integer id;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private double total;

}
