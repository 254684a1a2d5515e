/*
 * Receives the radar-coverage flag from NotificationPresenter.getRadarCoverage, or a failure
 * signal.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

public interface CoverageCallback {
    void onSuccess(Boolean message);
    void onFail();
}
