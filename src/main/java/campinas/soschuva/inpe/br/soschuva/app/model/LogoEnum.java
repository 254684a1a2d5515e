/*
 * Fixed set of logo choices that each Radar carries in its logoEnum field.
 */
package campinas.soschuva.inpe.br.soschuva.app.model;

public enum LogoEnum {
    DECEA,
    IPMET,
    CEMADEN,
    SIPAM,
    INPE,
    INEA
}
