/*
 * Holds an arrival-record response made of an int state and a list of log entries, both parsed by
 * Gson.
 */
package com.zalridor.zalridor.common.bean;

import com.zalridor.zalridor.common.model.response.ResponseEntity;

import java.io.Serializable;
import java.util.List;

public class CustomerDetailArrivalList implements ResponseEntity, Serializable{
	
	private int state;
	private List<CustomerDetailArrivalListLogs> logs;
	
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public List<CustomerDetailArrivalListLogs> getLogs() {
		return logs;
	}

	public void setLogs(List<CustomerDetailArrivalListLogs> logs) {
		this.logs = logs;
	}

	@Override
	public String toString() {
		// Prints only state and leaves the logs list out.
		return "CustomerDetailArrivalList [state=" + state + "]";
	}
}
