// Stand-in for the suite's module jalralio.sreporteslib: a report that a module offers as an OSGi service.
package jalralio.sreporteslib.api;

public interface IReportApi {

    ReportMap getReportMap();

}
