/*
 * Exercises the technician list opened from the "+" of the new-insemination dialog, on a fresh
 * database holding one cow. The single test first triggers the refusal of an empty name, then
 * inserts a name, renames it, deletes it (the record is only deactivated), re-inserts the same
 * name, and picks it. After each step `DaoInseminador` is read back to check the stored record.
 * Because the steps run in order on the same list, each one relies on the record the step before
 * it left.
 */
package technician;

import static f.Telas.abreJanelaEDadosDoRebanho;
import static f.Telas.campo;
import static f.Telas.clica;
import static f.Telas.clicaTexto;
import static f.Telas.dia;
import static f.Telas.esperaDialogoSimples;
import static f.Telas.esperaFechar;
import static f.Telas.insereVaca;
import static f.Telas.naEdt;
import static f.Telas.procura;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

import f.BancoDeTeste;
import f.Dialogos;
import dadosRebanho.PainelDadosRebanho;
import ias.DialogSalvarIa;
import componentes.textFieldTrunc.JTextFieldTrunc;

/** The technician list behind the "+" of the insemination dialog: add, rename, deactivate, pick. */
public class TecnicosTest {

	private static PainelDadosRebanho painel;

	@BeforeClass
	public static void telaComVaca() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		// The herd needs a cow so the panel can open a new insemination.
		insereVaca("MOLLY", dia(-90), 1, dia(-1200), null);
		painel = abreJanelaEDadosDoRebanho();
	}

	@Test
	public void tecnicoIncluidoRenomeadoDesativadoEEscolhido() throws Exception {
		clica(painel, "btNovaIa");
		DialogSalvarIa ia = BancoDeTeste.esperaJanela(DialogSalvarIa.class);
		ListTechnicians campoTecnico = (ListTechnicians) campo(ia, "lsTech");
		clica(campoTecnico, "btEdit");
		DialogListTechnicians lista = BancoDeTeste.esperaJanela(DialogListTechnicians.class);

		// Insert: an empty name first, then a name.
		clicaTexto(lista, "insert");
		// Waits for the name dialog, which is a plain dialog without its own class.
		JDialog nome = esperaDialogoSimples("technician name dialog");
		// Cleared before OK so that the check below sees the refusal caused by the empty name.
		Dialogos.limpa();
		clicaTexto(nome, "ok");
		Dialogos.espera(1);
		assertTrue(Dialogos.houve("fill.technician.name"));
		texto(nome, "Joe Tech");
		clicaTexto(nome, "ok");
		esperaFechar(nome, 10);
		// The new technician is stored as active.
		assertTrue(DaoInseminador.selectInseminador("Joe Tech").isActive());

		// Rename the selected one.
		clicaTexto(lista, "edit");
		nome = esperaDialogoSimples("technician name dialog");
		texto(nome, "Joe Smith");
		clicaTexto(nome, "ok");
		esperaFechar(nome, 10);
		// The id is kept so that delete and re-insert can be checked against this same record.
		int id = DaoInseminador.selectInseminador("Joe Smith").getId();
		// Renaming changes the record in place, so the old name is no longer found.
		assertNull(DaoInseminador.selectInseminador("Joe Tech"));

		// Delete deactivates; inserting the name again brings it back.
		seleciona(lista, "Joe Smith");
		Dialogos.limpa();
		// After the confirmation the record remains but is inactive.
		clicaTexto(lista, "delete");
		Dialogos.espera(1);
		BancoDeTeste.esperaEventos();
		assertTrue(Dialogos.houve("do.you.want.to.delete.this.technician"));
		assertFalse(DaoInseminador.selectInseminador(id).isActive());
		clicaTexto(lista, "insert");
		nome = esperaDialogoSimples("technician name dialog");
		texto(nome, "Joe Smith");
		clicaTexto(nome, "ok");
		esperaFechar(nome, 10);
		// Inserting a deactivated name reactivates the existing record under its old id instead of
		// adding a new one.
		assertTrue(DaoInseminador.selectInseminador(id).isActive());

		// OK hands the selected name to the insemination dialog.
		seleciona(lista, "Joe Smith");
		clicaTexto(lista, "ok");
		esperaFechar(lista, 10);
		// OK hands the selected name back to the insemination dialog's technician field.
		assertEquals("Joe Smith", campoTecnico.getText());
		clica(ia, "btCancelar");
		esperaFechar(ia, 10);
	}

	private static void texto(JDialog d, final String valor) throws Exception {
		// The name dialog's first `JTextFieldTrunc`, filled on the event thread.
		final JTextFieldTrunc t = procura(d, JTextFieldTrunc.class);
		naEdt(() -> t.setText(valor));
	}

	@SuppressWarnings("unchecked")
	private static void seleciona(JDialog d, final String valor) throws Exception {
		final JList<String> l = procura(d, JList.class);
		// The second argument scrolls the list to the item.
		naEdt(() -> l.setSelectedValue(valor, true));
		// Fails when no list entry equals the value, since the selection is then left unchanged.
		assertEquals(valor, l.getSelectedValue());
	}
}
