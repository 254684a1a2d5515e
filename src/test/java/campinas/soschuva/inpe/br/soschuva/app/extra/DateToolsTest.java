package campinas.soschuva.inpe.br.soschuva.app.extra;

import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateToolsTest {

    /**
     * Reports are sent and looked up in GMT. In January 2018 São Paulo was on daylight time, 2 h
     * behind GMT.
     */
    @Test
    public void gmtCountsSaoPaulosDaylightTime() {
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            Date noon = DateTools.getDateFromString("dd-MM-yyyy HH:mm:ss", "15-01-2018 12:00:00");
            assertEquals("15-01-2018 14:00:00", DateTools.getGmtDateFormatted(noon));
            assertEquals(DateTools.getDateFromString("dd-MM-yyyy HH:mm:ss", "15-01-2018 14:00:00"), DateTools.getGmtDate(noon));
        } finally {
            TimeZone.setDefault(device);
        }
    }
}
