// Stand-in for the suite's module jalralio.smodulos (entities): a sale and its seller.
package jalralio.smodulos.jpa;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Venta {

    @Id
    private Integer id;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private double total;
    @ManyToOne
    private Vendedor vendedor;

}
