/*
 * Holds one farm's herd management parameters as plain mutable fields that mirror the dados_manejo
 * columns. The result-set constructor fills the fields by walking the current row's columns and
 * matching each label case-insensitively, so column order does not matter and unknown columns are
 * skipped. The long constructor builds the object from values, as the default set does. Day and
 * frequency settings are ints, the rate, target and price settings are Centavos, and two settings
 * are enums stored by number. tudoPreenchido reports whether every checked setting holds a
 * positive value.
 */
package parametrosRebanho;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;

import logs.Log;

import uteis.Centavos;

/**
 * Nothing is validated on construction or in the setters. tudoPreenchido is the only completeness
 * check, and getters return the stored field references directly.
 */
public class ParametrosRebanho {

    /**
     * Farm key. The result-set constructor sets it to -1 when the column is missing or holds zero
     * or less, so -1 marks a row without a usable farm id.
     */
    private int id_fazenda;
    /**
     * Day settings in this block read as 0 when the column is missing or SQL NULL, and the update
     * stores values of zero or less as NULL.
     */
    private int dias_pev;
    private int dias_periodo_seco;
    private int dias_toque;
    private int dias_retoque;
    private int meta_dias_inseminacao_1;
    private int meta_dias_reinseminacao;
    /**
     * Centavos settings stay null until assigned. The result-set constructor wraps the raw column
     * long, so a SQL NULL becomes a Centavos built from 0 rather than null.
     */
    private Centavos taxa_descarte_vacas;
    private Centavos meta_taxa_perda_prenhezes;
    private Centavos media_producao_leite;
    private Centavos meses_intervalo_parto_desejado;
    private Centavos meses_queda_reprodutiva;
    private Centavos taxa_concepcao_meses_queda;
    private Centavos meta_taxa_servicos;
    private Centavos meta_taxa_concepcao;
    private Centavos producao_minima;

    /**
     * Last-modified time read from the row. The long constructor leaves it null, and the update
     * ignores it and lets the database set the column.
     */
    private Date timestamp;

    /**
     * These settings are assigned through their setters in both constructors, and they follow the
     * same Centavos and enum rules as the fields above.
     */
    private Centavos averageHeiferConceptionRate;
    private Centavos peakDailyProduction;
    private Centavos milkPrice;
    private GeneticCompositionEnum geneticComposition;
    /**
     * Set only from the result set or setPaymentSystem, because the long constructor has no
     * parameter for it.
     */
    private PaymentSystemEnum paymentSystem;
    /**
     * Boxed so it can be null, but when the column is present the result-set constructor stores an
     * int there, 0 for SQL NULL.
     */
    private Integer calfMaturityAge;

    /**
     * Like the day fields, zero here means unset and is written as NULL by the update.
     */
    private int del_medio_desejado;
    private int del_medio_desejado_primeiro_serv;
    private int frequencia_visita_veterinario;

    /**
     * Copies the current row without advancing the cursor, so the caller must have positioned it
     * with next(). A null result set leaves every field at its Java default, including id_fazenda
     * 0 rather than -1.
     */
    public ParametrosRebanho(final ResultSet rs) {
        if(rs != null) {
            try {
                // Set before the loop so that a row without an id_fazenda column still ends with
                // -1.
                this.id_fazenda = -1;
                final ResultSetMetaData rsmd = rs.getMetaData();
                // Columns are matched by label, which honours SQL aliases. A column that matches
                // none of the branches is ignored.
                for(int i = 1; i <= rsmd.getColumnCount(); i++) {
                    final String colName = rsmd.getColumnLabel(i);
                    if(colName.equalsIgnoreCase("id_fazenda")) {
                        // A stored 0 or NULL gives -1, while 7 gives 7.
                        this.id_fazenda = rs.getInt(i) > 0 ? rs.getInt(i) : -1;
                    }
                    else if(colName.equalsIgnoreCase("dias_pev")) {
                        this.dias_pev = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("dias_periodo_seco")) {
                        this.dias_periodo_seco = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("dias_toque")) {
                        this.dias_toque = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("dias_retoque")) {
                        this.dias_retoque = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("meta_dias_inseminacao_1")) {
                        this.meta_dias_inseminacao_1 = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("meta_dias_reinseminacao")) {
                        this.meta_dias_reinseminacao = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("taxa_descarte_vacas")) {
                        // rs.getLong returns 0 for SQL NULL, so this field is never left null when
                        // the column exists.
                        this.taxa_descarte_vacas = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("meta_taxa_perda_prenhezes")) {
                        this.meta_taxa_perda_prenhezes = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("media_producao_leite")) {
                        this.media_producao_leite = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("meses_intervalo_parto_desejado")) {
                        this.meses_intervalo_parto_desejado = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("meses_queda_reprodutiva")) {
                        this.meses_queda_reprodutiva = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("taxa_concepcao_meses_queda")) {
                        this.taxa_concepcao_meses_queda = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("meta_taxa_servicos")) {
                        this.meta_taxa_servicos = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("meta_taxa_concepcao")) {
                        this.meta_taxa_concepcao = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("producao_minima")) {
                        this.producao_minima = new Centavos(rs.getLong(i));
                    }
                    else if(colName.equalsIgnoreCase("timestamp")) {
                        // getTimestamp returns null for SQL NULL, and the java.sql.Timestamp is
                        // kept as a java.util.Date.
                        this.timestamp = rs.getTimestamp(i);
                    }
                    else if(colName.equalsIgnoreCase("del_medio_desejado")) {
                        this.del_medio_desejado = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("del_medio_desejado_primeiro_serv")) {
                        this.del_medio_desejado_primeiro_serv = rs.getInt(i);
                    }
                    else if(colName.equalsIgnoreCase("frequencia_visita_veterinario")) {
                        this.frequencia_visita_veterinario = rs.getInt(i);
                    }
                    else if (colName.equalsIgnoreCase("average_heifer_conception_rate")) {
                        this.setAverageHeiferConceptionRate(new Centavos(rs.getLong(i)));
                    }
                    else if (colName.equalsIgnoreCase("peak_daily_production")) {
                        this.setPeakDailyProduction(new Centavos(rs.getLong(i)));
                    }
                    else if (colName.equalsIgnoreCase("milk_price")) {
                        this.setMilkPrice(new Centavos(rs.getLong(i)));
                    }
                    else if (colName.equalsIgnoreCase("genetic_composition")) {
                        // The stored int is mapped back through
                        // GeneticCompositionEnum.enumForValue, the reverse of the getValue call
                        // the update uses.
                        this.setGeneticComposition(GeneticCompositionEnum.enumForValue(rs.getInt(i)));
                    }
                    else if (colName.equalsIgnoreCase("payment_system")) {
                        this.setPaymentSystem(PaymentSystemEnum.enumForValue(rs.getInt(i)));
                    }
                    else if (colName.equalsIgnoreCase("calf_maturity_age")) {
                        // Autoboxes the int, so a NULL column becomes 0 here rather than null.
                        this.setCalfMaturityAge(rs.getInt(i));
                    }
                }
            }
            catch(final SQLException e) {
                // Fields read before the failing column keep their values and the rest stay at
                // their defaults. The error is logged and not rethrown, so the caller gets a
                // partly filled object.
                Log.newLog(e);
            }
        }
    }

    /**
     * The first group of parameters follows the field order, then calfMaturityAge comes before
     * geneticComposition, unlike the column order in the update. The taxa_perda_prenhezes
     * parameter fills meta_taxa_perda_prenhezes. Objects are stored as given, without copies or
     * checks, and paymentSystem is left null.
     */
    public ParametrosRebanho(final int id_fazenda, final int dias_pev, final int dias_periodo_seco, final int dias_toque, final int dias_retoque, final int meta_dias_inseminacao_1, final int meta_dias_reinseminacao, final Centavos taxa_descarte_vacas, final Centavos taxa_perda_prenhezes, final Centavos media_producao_leite, final Centavos meses_intervalo_parto_desejado, final Centavos meses_queda_reprodutiva, final Centavos taxa_concepcao_meses_queda, final Centavos meta_taxa_servicos, final Centavos meta_taxa_concepcao, final Centavos producao_minima, final int del_medio_desejado, final int del_medio_desejado_primeiro_serv, final int frequencia_visita_veterinario, final Centavos averageHeiferConceptionRate, final Centavos peakDailyProduction, final Centavos milkPrice, final Integer calfMaturityAge, final GeneticCompositionEnum geneticComposition) {
        this.id_fazenda = id_fazenda;
        this.dias_pev = dias_pev;
        this.dias_periodo_seco = dias_periodo_seco;
        this.dias_toque = dias_toque;
        this.dias_retoque = dias_retoque;
        this.meta_dias_inseminacao_1 = meta_dias_inseminacao_1;
        this.meta_dias_reinseminacao = meta_dias_reinseminacao;
        this.taxa_descarte_vacas = taxa_descarte_vacas;
        this.meta_taxa_perda_prenhezes = taxa_perda_prenhezes;
        this.media_producao_leite = media_producao_leite;
        this.meses_intervalo_parto_desejado = meses_intervalo_parto_desejado;
        this.meses_queda_reprodutiva = meses_queda_reprodutiva;
        this.taxa_concepcao_meses_queda = taxa_concepcao_meses_queda;
        this.meta_taxa_servicos = meta_taxa_servicos;
        this.meta_taxa_concepcao = meta_taxa_concepcao;
        this.producao_minima = producao_minima;
        // Left null because the database assigns the timestamp when the row is updated.
        this.timestamp = null;
        this.del_medio_desejado = del_medio_desejado;
        this.del_medio_desejado_primeiro_serv = del_medio_desejado_primeiro_serv;
        this.frequencia_visita_veterinario = frequencia_visita_veterinario;
        this.setAverageHeiferConceptionRate(averageHeiferConceptionRate);
        this.setPeakDailyProduction(peakDailyProduction);
        this.setMilkPrice(milkPrice);
        this.setCalfMaturityAge(calfMaturityAge);
        this.setGeneticComposition(geneticComposition);
    }


    public int getId_fazenda() {
        return id_fazenda;
    }

    public void setId_fazenda(int id_fazenda) {
        this.id_fazenda = id_fazenda;
    }

    public int getDias_pev() {
        return dias_pev;
    }

    public void setDias_pev(int dias_pev) {
        this.dias_pev = dias_pev;
    }

    public int getDias_periodo_seco() {
        return dias_periodo_seco;
    }

    public void setDias_periodo_seco(int dias_periodo_seco) {
        this.dias_periodo_seco = dias_periodo_seco;
    }

    public int getDias_toque() {
        return dias_toque;
    }

    public void setDias_toque(int dias_toque) {
        this.dias_toque = dias_toque;
    }

    public int getDias_retoque() {
        return dias_retoque;
    }

    public void setDias_retoque(int dias_retoque) {
        this.dias_retoque = dias_retoque;
    }

    public int getMeta_dias_inseminacao_1() {
        return meta_dias_inseminacao_1;
    }

    public void setMeta_dias_inseminacao_1(int meta_dias_inseminacao_1) {
        this.meta_dias_inseminacao_1 = meta_dias_inseminacao_1;
    }

    public int getMeta_dias_reinseminacao() {
        return meta_dias_reinseminacao;
    }

    public void setMeta_dias_reinseminacao(int meta_dias_reinseminacao) {
        this.meta_dias_reinseminacao = meta_dias_reinseminacao;
    }

    public Centavos getTaxa_descarte_vacas() {
        return taxa_descarte_vacas;
    }

    public void setTaxa_descarte_vacas(Centavos taxa_descarte_vacas) {
        this.taxa_descarte_vacas = taxa_descarte_vacas;
    }

    public Centavos getMeta_taxa_perda_prenhezes() {
        return meta_taxa_perda_prenhezes;
    }

    public void setMeta_taxa_perda_prenhezes(Centavos meta_taxa_perda_prenhezes) {
        this.meta_taxa_perda_prenhezes = meta_taxa_perda_prenhezes;
    }

    public Centavos getMedia_producao_leite() {
        return media_producao_leite;
    }

    public void setMedia_producao_leite(Centavos media_producao_leite) {
        this.media_producao_leite = media_producao_leite;
    }

    public Centavos getMeses_intervalo_parto_desejado() {
        return meses_intervalo_parto_desejado;
    }

    public void setMeses_intervalo_parto_desejado(Centavos meses_intervalo_parto_desejado) {
        this.meses_intervalo_parto_desejado = meses_intervalo_parto_desejado;
    }

    public Centavos getMeses_queda_reprodutiva() {
        return meses_queda_reprodutiva;
    }

    public void setMeses_queda_reprodutiva(Centavos meses_queda_reprodutiva) {
        this.meses_queda_reprodutiva = meses_queda_reprodutiva;
    }

    public Centavos getTaxa_concepcao_meses_queda() {
        return taxa_concepcao_meses_queda;
    }

    public void setTaxa_concepcao_meses_queda(Centavos taxa_concepcao_meses_queda) {
        this.taxa_concepcao_meses_queda = taxa_concepcao_meses_queda;
    }

    public Centavos getMeta_taxa_servicos() {
        return meta_taxa_servicos;
    }

    public void setMeta_taxa_servicos(Centavos meta_taxa_servicos) {
        this.meta_taxa_servicos = meta_taxa_servicos;
    }

    public Centavos getMeta_taxa_concepcao() {
        return meta_taxa_concepcao;
    }

    public void setMeta_taxa_concepcao(Centavos meta_taxa_concepcao) {
        this.meta_taxa_concepcao = meta_taxa_concepcao;
    }

    public Centavos getProducao_minima() {
        return producao_minima;
    }

    public void setProducao_minima(Centavos producao_minima) {
        this.producao_minima = producao_minima;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public int getDel_medio_desejado() {
        return del_medio_desejado;
    }

    public void setDel_medio_desejado(int del_medio_desejado) {
        this.del_medio_desejado = del_medio_desejado;
    }

    public int getDel_medio_desejado_primeiro_serv() {
        return del_medio_desejado_primeiro_serv;
    }

    public void setDel_medio_desejado_primeiro_serv(int del_medio_desejado_primeiro_serv) {
        this.del_medio_desejado_primeiro_serv = del_medio_desejado_primeiro_serv;
    }

    public int getFrequencia_visita_veterinario() {
        return frequencia_visita_veterinario;
    }

    public void setFrequencia_visita_veterinario(int frequencia_visita_veterinario) {
        this.frequencia_visita_veterinario = frequencia_visita_veterinario;
    }

    public Centavos getAverageHeiferConceptionRate() {
        return averageHeiferConceptionRate;
    }

    public void setAverageHeiferConceptionRate(Centavos averageHeiferConceptionRate) {
        this.averageHeiferConceptionRate = averageHeiferConceptionRate;
    }

    public Centavos getPeakDailyProduction() {
        return peakDailyProduction;
    }

    public void setPeakDailyProduction(Centavos peakDailyProduction) {
        this.peakDailyProduction = peakDailyProduction;
    }

    public Centavos getMilkPrice() {
        return milkPrice;
    }

    public void setMilkPrice(Centavos milkPrice) {
        this.milkPrice = milkPrice;
    }

    public GeneticCompositionEnum getGeneticComposition() {
        return geneticComposition;
    }

    public void setGeneticComposition(GeneticCompositionEnum geneticComposition) {
        this.geneticComposition = geneticComposition;
    }

    public PaymentSystemEnum getPaymentSystem() {
        return paymentSystem;
    }

    public void setPaymentSystem(PaymentSystemEnum paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public Integer getCalfMaturityAge() {
        return calfMaturityAge;
    }

    public void setCalfMaturityAge(Integer calfMaturityAge) {
        this.calfMaturityAge = calfMaturityAge;
    }

    /**
     * Returns false at the first setting that is zero, negative or a Centavos that is not greater
     * than 0, checking in order, and returns true only when all 23 checks pass. paymentSystem is
     * not checked. The Centavos fields and calfMaturityAge must be non-null before this is called,
     * because their methods are invoked directly.
     */
    public boolean tudoPreenchido() {
        if(this.dias_pev <= 0) return false;
        if(this.dias_periodo_seco <= 0) return false;
        if(this.dias_toque <= 0) return false;
        if(this.dias_retoque <= 0) return false;
        if(this.meta_dias_inseminacao_1 <= 0) return false;
        if(this.meta_dias_reinseminacao <= 0) return false;
        if(!this.taxa_descarte_vacas.greaterThen0()) return false;
        if(!this.meta_taxa_perda_prenhezes.greaterThen0()) return false;
        if(!this.media_producao_leite.greaterThen0()) return false;
        if(!this.meses_intervalo_parto_desejado.greaterThen0()) return false;
        if(!this.meses_queda_reprodutiva.greaterThen0()) return false;
        if(!this.taxa_concepcao_meses_queda.greaterThen0()) return false;
        if(!this.meta_taxa_servicos.greaterThen0()) return false;
        if(!this.meta_taxa_concepcao.greaterThen0()) return false;
        if(!this.producao_minima.greaterThen0()) return false;
        if(this.del_medio_desejado <= 0) return false;
        if(this.del_medio_desejado_primeiro_serv <= 0) return false;
        if(this.frequencia_visita_veterinario <= 0) return false;

        // The later settings are read through their getters, which return the same fields.
        if (!this.getAverageHeiferConceptionRate().greaterThen0()) return false;
        if (!this.getPeakDailyProduction().greaterThen0()) return false;
        if (!this.getMilkPrice().greaterThen0()) return false;
        // Unboxes calfMaturityAge, which must be at least 1 to pass.
        if (this.getCalfMaturityAge() <= 0) return false;
        // Genetic composition counts as filled only when it is set and its numeric value is
        // positive, so an enum whose getValue is 0 fails here.
        if (this.getGeneticComposition() == null || this.getGeneticComposition().getValue() <= 0) return false;

        return true;
    }

}
