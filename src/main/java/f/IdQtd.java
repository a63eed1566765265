/*
 * Pairs an integer id with a mutable count; instances sort by ascending id, and the count grows by
 * one or by any given amount.
 */
package f;

public class IdQtd implements Comparable<IdQtd> {

    private int id;
    private int qtd;

    public IdQtd(int id, int qtd) {
        this.id  = id;
        this.qtd = qtd;
    }

    public int getId()  {
        return id;
    }

    public int getQtd() {
        return qtd;
    }

    public void incrementQtd() {
        qtd++;
    }

    public void add(int add) {
        qtd += add;
    }

    @Override
    public int compareTo(IdQtd idQtd2) {
        return this.id - idQtd2.getId();
    }
}
