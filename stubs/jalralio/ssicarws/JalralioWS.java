// Stand-in for the suite's module jalralio.ssicarws: only this PC's id in the suite, from the
// system property jalralio.upc (default 1).
package jalralio.ssicarws;

public class JalralioWS {

    public static JalralioWS jalralioWS = new JalralioWS();

    public int getUpcId() {
        return Integer.getInteger("jalralio.upc", 1);
    }

}
