/*
 * Reads and writes the per-farm herd parameter row in the dados_manejo table through the shared
 * DAO helper. selectParametrosRebanho runs a parameterised select and hands the first row to the
 * ParametrosRebanho result-set constructor. updateParametrosRebanho flattens an object back into
 * 25 bound parameters for an update keyed by the farm id. insereDadosDeManejoIniciais builds a
 * default parameter set and sends it through that same update, so it only changes a row that
 * already exists for its id.
 */
package parametrosRebanho;

import f.DAO;

import java.sql.ResultSet;

import logs.Log;

import uteis.Centavos;

public class DaoParametrosRebanho {

    /**
     * Returns null both when no row matches idFazenda and when the query or row read throws; with
     * several matching rows only the first is used.
     */
    public static ParametrosRebanho selectParametrosRebanho(final int idFazenda) {
        final String query = "select * from dados_manejo where id_fazenda = ?";
        ResultSet rs = null;

        try {
            final Object[] param = { idFazenda };
            rs = DAO.executeQuery(query, param);
            // The ParametrosRebanho constructor reads the current row, so next() must come first.
            if(rs.next()) {
                return new ParametrosRebanho(rs);
            }
            return null;
        }
        catch(final Exception e) {
            // The exception is logged together with the SQL text, and the method falls through to
            // null rather than rethrowing.
            Log.newLog(e, query);
            return null;
        }
        finally {
            // The ResultSet is closed in all cases, after the ParametrosRebanho has already copied its
            // values.
            if(rs != null) {
                try { rs.close(); } catch(final Exception e) { Log.newLog(e, query); }
            }
        }
    }
    
    /**
     * Writes every column of the row whose id_fazenda equals dm's id and returns what
     * DAO.executeUpdate returns; timestamp comes from the database clock, not from dm's timestamp
     * field.
     */
    public static int updateParametrosRebanho(final ParametrosRebanho dm) {
        final String query = "update dados_manejo \n"
        		+ "set id_fazenda = ?, \n" 
                + "    dias_pev = ?, \n" 
        		+ "    dias_periodo_seco = ?, \n" 
                + "    dias_toque = ?, \n"
        		+ "    dias_retoque = ?, \n" 
                + "    meta_dias_inseminacao_1 = ?, \n" 
                + "    meta_dias_reinseminacao = ?, \n" 
                + "    taxa_descarte_vacas = ?, \n" 
                + "    meta_taxa_perda_prenhezes = ?, \n" 
                + "    media_producao_leite = ?, \n" 
                + "    meses_intervalo_parto_desejado = ?, \n" 
                + "    meses_queda_reprodutiva = ?, \n" 
                + "    taxa_concepcao_meses_queda = ?, \n" 
                + "    meta_taxa_servicos = ?, \n" 
                + "    meta_taxa_concepcao = ?, \n" 
                + "    producao_minima = ?, \n" 
                + "    timestamp = CURRENT_TIMESTAMP, \n" 
                + "    del_medio_desejado = ?, \n" 
                + "    del_medio_desejado_primeiro_serv = ?, \n" 
				+ "    frequencia_visita_veterinario = ?, \n" 
                + "    average_heifer_conception_rate = ?, \n"
                + "    peak_daily_production = ?, \n"
                + "    milk_price = ?, \n"
                + "    genetic_composition = ?, \n"
                + "    payment_system = ?, \n"
                + "    calf_maturity_age = ? \n"
				+ "where id_fazenda = " + dm.getId_fazenda();
        // Entries must match the query's placeholders one for one, 25 in all. The int day fields
        // are sent as NULL when zero or negative: dias_pev 0 is stored as NULL, and the result-set
        // constructor reads it back as 0 because getInt maps SQL NULL to 0. The enums are stored
        // by their getValue number, or NULL when unset.
        final Object[] param = {
                dm.getId_fazenda(),
                dm.getDias_pev() > 0 ? dm.getDias_pev() : null,
                dm.getDias_periodo_seco() > 0 ? dm.getDias_periodo_seco() : null,
                dm.getDias_toque() > 0 ? dm.getDias_toque() : null,
                dm.getDias_retoque() > 0 ? dm.getDias_retoque() : null,
                dm.getMeta_dias_inseminacao_1() > 0 ? dm.getMeta_dias_inseminacao_1() : null,
                dm.getMeta_dias_reinseminacao() > 0 ? dm.getMeta_dias_reinseminacao() : null,
                dm.getTaxa_descarte_vacas(),
                dm.getMeta_taxa_perda_prenhezes(),
                dm.getMedia_producao_leite(),
                dm.getMeses_intervalo_parto_desejado(),
                dm.getMeses_queda_reprodutiva(),
                dm.getTaxa_concepcao_meses_queda(),
                dm.getMeta_taxa_servicos(),
                dm.getMeta_taxa_concepcao(),
                dm.getProducao_minima(),
                dm.getDel_medio_desejado() > 0 ? dm.getDel_medio_desejado() : null,
                dm.getDel_medio_desejado_primeiro_serv() > 0 ? dm.getDel_medio_desejado_primeiro_serv() : null,
                dm.getFrequencia_visita_veterinario() > 0 ? dm.getFrequencia_visita_veterinario() : null,
                dm.getAverageHeiferConceptionRate(),
                dm.getPeakDailyProduction(),
                dm.getMilkPrice(),
                dm.getGeneticComposition() != null ? dm.getGeneticComposition().getValue() : null,
                dm.getPaymentSystem() != null ? dm.getPaymentSystem().getValue() : null,
                dm.getCalfMaturityAge() != null ? dm.getCalfMaturityAge() : null
        };
        return DAO.executeUpdate(query, param);
    }

    /**
     * Seeds default parameters with id_fazenda -1, so the update only touches a row whose
     * id_fazenda is -1, and the update count is discarded.
     */
    public static void insereDadosDeManejoIniciais() {
		// Arguments follow the long constructor's order. Payment system is not among them, so it
		// stays null and is written as NULL.
		final ParametrosRebanho dm = new ParametrosRebanho(-1, 50, 60, 30, 
               60, 
                100, 
                15, 
                new Centavos(2500L), 
                new Centavos(1500L), 
                new Centavos(3000L), 
                new Centavos(1350L), 
                new Centavos(400L), 
                new Centavos(2500L), 
                new Centavos(6000L), 
                new Centavos(3500L), 
                new Centavos(1000L), 
                170, 
				70, 
                15,
                new Centavos(6000L), // Average Heifer Conception Rate
                new Centavos(4000L), // Peak Daily Production
                new Centavos(100L), // Milk Price
                12,
                GeneticCompositionEnum.EUROPE
        );
		
		updateParametrosRebanho(dm);		
    }
}
