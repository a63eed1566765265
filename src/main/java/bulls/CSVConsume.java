/*
 * Its main method only sets local values for an HSQLDB URL, a username, a password, a CSV path and
 * a batch size, and declares a null connection.
 */
package bulls;

import java.sql.Connection;

public class CSVConsume {
	
	public static void main(String[] args) {
        String jdbcUrl = "jdbc:hsqldb:../abs-monitor-offline/bin/ABS DataBase/DB_ABS";
        String username = "userAdmin";
        String password = "<PASSWORD>";
        String filePath = "belberix/LISTA-DE-BELBERIX-05.01.2022.csv";
        int batchSize = 20;

        Connection connection = null;
    }
}
