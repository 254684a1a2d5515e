/*
 * Delivers the parsed Notification body from a rain or lightning request, or a failure signal.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import campinas.soschuva.inpe.br.soschuva.app.model.notification.Notification;

public interface NotificationCallBack {
    void onSuccess(Notification response);
    void onFail();
}
