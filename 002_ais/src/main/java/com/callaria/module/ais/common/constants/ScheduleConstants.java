/*
 * Names used for scheduled indexing: a trigger group and trigger-name prefix, the keys for job
 * data entries, and the two schedule type codes, simple and cron.
 */
package com.callaria.module.ais.common.constants;

public interface ScheduleConstants {

	String SCHEDULE_INDEX_TRIGGER_GROUP = "indexTriggerGroup";
	String SCHEDULE_INDEX_TRIGGER_NAME_PREFIX = "indexTriggerNamePrefix_";

	String SCHEDULE_JOB_DATA_KEY_INDEX_INSTANCE_NAME = "indexInstanceName";
	String SCHEDULE_JOB_DATA_KEY_INDEX_STRATEGY = "indexStrategy";
	String SCHEDULE_JOB_DATA_KEY_APPLICATION_CONTEXT = "applicationContext";

	String SCHEDULE_TYPE_SIMPLE = "simple";
	String SCHEDULE_TYPE_CRON = "cron";
}
