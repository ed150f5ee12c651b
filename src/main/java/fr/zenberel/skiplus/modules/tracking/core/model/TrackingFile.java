/*
 * Maps one tracking file to an ORMLite table row keyed by its date, with flags for whether it was
 * analyzed and sent and a link to a Statistic row.
 */
package fr.zenberel.skiplus.modules.tracking.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TrackingFile implements Serializable {

	/**
	 * ORMLite uses this value as the row id, so saving a second record with the same date
	 * addresses the same row.
	 */
	@DatabaseField(id=true)
	private long date=0;

	@DatabaseField
	private boolean analyzed = false;

	@DatabaseField
	private boolean sent=false;

	/**
	 * With foreignAutoRefresh, ORMLite loads the Statistic's fields when this record is read, not
	 * only its id.
	 */
	@DatabaseField(foreign=true, foreignAutoRefresh=true)
	private Statistic statistic;


	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isSent() {
		return sent;
	}

	public void setSent(boolean sent) {
		this.sent = sent;
	}

	public Statistic getStatistic() {
		return statistic;
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}

	public boolean isAnalyzed() {
		return analyzed;
	}

	public void setAnalyzed(boolean analyzed) {
		this.analyzed = analyzed;
	}

}
