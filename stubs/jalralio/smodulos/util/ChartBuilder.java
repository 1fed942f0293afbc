// Stand-in for the suite's module jalralio.smodulos: builds the statistics' charts.
package jalralio.smodulos.util;

import java.text.DecimalFormat;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;

import jalralio.smodulos.controller.EstadisticaController;

/** The arguments that the plug-in passes as null or does not need are not used here. */
public class ChartBuilder {

    private final DecimalFormat formato;
    private boolean discriminar;

    public ChartBuilder(Object titulo, DecimalFormat formato, Object total, Object promedio, BooleanProperty cargando,
            XYChart<String, Number> chart, NumberAxis numAxis, CategoryAxis catAxis, Pane parent) {
        this.formato = formato;
    }

    /** @param discriminar true: cada día en una serie propia (un color por barra); false: una sola serie */
    public void setDiscriminar(boolean discriminar) {
        this.discriminar = discriminar;
    }

    /** Una barra por día con su total; cada serie lleva por nombre la suma de sus totales. */
    public void generarPorDias(List<EstadisticaController.Data> datos,
            ObservableValue<? extends ObservableList<XYChart.Series<String, Number>>> valor, CategoryAxis catAxis) {
        ObservableList<XYChart.Series<String, Number>> series = valor.getValue();
        series.clear();
        double suma = 0;
        for (EstadisticaController.Data d : datos) {
            if (series.isEmpty() || discriminar) {
                suma = 0;
                series.add(new XYChart.Series<>());
            }
            XYChart.Series<String, Number> serie = series.get(series.size() - 1);
            serie.getData().add(new XYChart.Data<>(d.getDia().toString(), d.getTotal()));
            suma += d.getTotal();
            serie.setName(formato.format(suma));
        }
    }

}
