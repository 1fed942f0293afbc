// Stand-in for the suite's module jalralio.smodulos (entities): the API server's settings, row 1.
package jalralio.smodulos.jpa;

import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ApiJalralio {

    @Id
    private Integer id;
    private int port;
    private int upcId;
    private String name;
    private boolean artWsdl;
    private boolean vendWsdl;

    public int getPort() { return port; }

    public int getUpcId() { return upcId; }

    public void setUpcId(int upcId) { this.upcId = upcId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean getArtWsdl() { return artWsdl; }

    public void setArtWsdl(boolean artWsdl) { this.artWsdl = artWsdl; }

    public boolean getVendWsdl() { return vendWsdl; }

    public void setVendWsdl(boolean vendWsdl) { this.vendWsdl = vendWsdl; }

}
