/*
 * Adapts the PApi instance's listData list to the ObservableValue interface, so chart code can
 * read the series list through that interface.
 */
package jalralio.seapi;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.chart.XYChart;

// Exposes the API's chart data as a fixed value; listeners are ignored
class ChartDataValue implements ObservableValue<ObservableList<XYChart.Series<String,Number>>> {
    
    final PApi api;
    
    ChartDataValue(PApi api){
        this.api=api;
    }
    
    @Override
    public void addListener(ChangeListener<? super ObservableList<XYChart.Series<String, Number>>> cl) { }

    @Override
    public void removeListener(ChangeListener<? super ObservableList<XYChart.Series<String, Number>>> cl) { }

    /**
     * Reads api.listData on each call, so a replaced list is seen only when a caller asks again.
     */
    @Override
    public ObservableList<XYChart.Series<String, Number>> getValue() {
        return api.listData;
    }

    @Override
    public void addListener(InvalidationListener il) { }

    @Override
    public void removeListener(InvalidationListener il) { }
    
}
