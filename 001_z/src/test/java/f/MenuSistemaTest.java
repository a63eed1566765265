package f;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuSistemaTest {

	@BeforeClass
	public static void janela() throws Exception {
		BancoDeTeste.criaBancoComFazenda();
		BancoDeTeste.abreJanelaPrincipal();
		Dialogos.vigia();
	}

	@Test
	public void sobreMostraAVersao() throws Exception {
		Dialogos.limpa();
		BancoDeTeste.clicaMenu("about");
		assertTrue(Dialogos.espera(1).toString(), Dialogos.mensagens().toString().contains("v 3.542"));
	}
}
