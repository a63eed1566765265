package bulls;

import idiomas.Idioma;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import logs.Log;

/**
 * A breed is a type of animal.
 */
public class Breed {

	private int id;
	private String name;
	private String acronym;
	private int sequence;
	private BreedTypeEnum breedTypeEnum;

	/**
	 * Create breed object
	 * 
	 * @param id
	 * @param name
	 * @param acronym
	 * @param sequence
	 * @param breedTypeEnum
	 */
	public Breed( int id, String name, String acronym, int sequence, BreedTypeEnum breedTypeEnum ) {
		this.setId( id );
		this.setName( name );
		this.setAcronym( acronym );
		this.setSequence( sequence );
		this.setBreedTypeEnum( breedTypeEnum );
	}

	/**
	 * Create breed from resultset
	 * 
	 * @param rs
	 */
	public Breed( ResultSet rs ) {
		// Columns are matched by label, in query order, and unknown columns are ignored.
		if ( rs != null ) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				String colName;
				for ( int i = 1; i <= rsmd.getColumnCount(); i++ ) {
					colName = rsmd.getColumnLabel( i );
					if ( "BREED_ID".equalsIgnoreCase( colName ) ) {
						this.setId( rs.getInt( i ) );
					} else if ( "NAME".equalsIgnoreCase( colName ) ) {
						this.setName( rs.getString( i ) );

						// if this is called without a i18n key then we lose the translation
						// lets just use this name if we cant determine the translation via a key
					} else if ( "ACRONYM".equalsIgnoreCase( colName ) ) {
						this.setAcronym( rs.getString( i ) );
					} else if ( "SEQUENCE".equalsIgnoreCase( colName ) ) {
						this.setSequence( rs.getInt( i ) );
					} else if ( "I18N_KEY".equalsIgnoreCase( colName ) ) {
						// Order matters: a translated I18N_KEY only wins over NAME when it comes
						// after it in the select. A null key keeps the plain name.
						String key = rs.getString( i );
						if ( key != null ) {
							this.setName( Idioma.translate( key ) );
						}

					} else if ( "PURPOSE".equalsIgnoreCase( colName ) ) {
						String breedType = rs.getString( i );
						// Any PURPOSE other than D or B leaves the breed type unset, so it stays
						// null.
						if ( "D".equalsIgnoreCase( breedType ) ) {
							this.setBreedTypeEnum( BreedTypeEnum.DAIRY );
						} else if ( "B".equalsIgnoreCase( breedType ) ) {
							this.setBreedTypeEnum( BreedTypeEnum.BEEF );
						}
					}
				}
			} catch ( SQLException e ) {
				Log.newLog( e );
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getAcronym() {
		return acronym;
	}

	public void setAcronym( String acronym ) {
		this.acronym = acronym;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence( int sequence ) {
		this.sequence = sequence;
	}

	public BreedTypeEnum getBreedTypeEnum() {
		return breedTypeEnum;
	}

	public void setBreedTypeEnum( BreedTypeEnum breedTypeEnum ) {
		this.breedTypeEnum = breedTypeEnum;
	}
}
