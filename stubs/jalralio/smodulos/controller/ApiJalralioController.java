// Stand-in for the suite's module jalralio.smodulos: the controller of the API server's settings.
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.ApiJalralio;

public class ApiJalralioController extends Controller<ApiJalralio> {

    public ApiJalralioController() {
        super(ApiJalralio.class);
    }

}
