package jalralio.seapi.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Convierte el texto de las fechas de las peticiones SOAP (dd/MM/yyyy) en Date y viceversa.
 */
public class DateAdapter extends XmlAdapter<String, Date> {

    private static final String FORMATO = "dd/MM/yyyy";

    @Override
    public Date unmarshal(String fecha) throws Exception {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe. It is lenient, so
        // 32/01/2016 parses as 01/02/2016.
        return new SimpleDateFormat(FORMATO).parse(fecha);
    }

    @Override
    public String marshal(Date fecha) throws Exception {
        return new SimpleDateFormat(FORMATO).format(fecha);
    }

}
