package net.tallanor.dots.helpers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

// Runs delayed tasks at a later tick, and tasks that repeat every tick over a duration or while a condition holds.
public class TaskSchedulerHelper {
    /**
     * Plain lists with no locking, so schedule and tick must run on the same thread.
     */
    private static final List<ScheduledTask> ONE_TIME_TASKS = new LinkedList<>();
    private static final List<RecurringTask> RECURRING_TASKS = new LinkedList<>();

    // Schedules a runnable to run in a number of ticks
    public static void schedule(Runnable task, int delayTicks) {
        ONE_TIME_TASKS.add(new ScheduledTask(task, delayTicks));
    }

    // Queues a task to run every tick until the specified duration has elapsed.
    public static void scheduleRecurring(IntConsumer perTickTask, int durationTicks) {
        RECURRING_TASKS.add(new RecurringTask(perTickTask, durationTicks));
    }

    // Queues a task to run every tick until the condition is false.
    public static void scheduleWhile(BooleanSupplier condition, Consumer<Integer> perTickTask) {
        RECURRING_TASKS.add(new ConditionalRecurringTask(condition, perTickTask));
    }

    // Ticks down all the scheduled tasks
    public static void tick() {
        // Copying, then clearing, means a task scheduled from inside a running task lands in the
        // fresh list and waits until the next tick. It also keeps iteration clear of concurrent
        // modification.
        List<ScheduledTask> oneTimeBatch = new ArrayList<>(ONE_TIME_TASKS);
        ONE_TIME_TASKS.clear(); // Reset and rebuild

        for (ScheduledTask task : oneTimeBatch) {
            // A delay of 1, 0 or less all run on the first tick.
            task.ticksLeft--;
            if(task.ticksLeft <= 0) {
                task.task.run();
            } else {
                ONE_TIME_TASKS.add(task); // push task back to end of list to wait for next tick if still counting down
            }
        }

        List<RecurringTask> recurringBatch = new ArrayList<>(RECURRING_TASKS);
        RECURRING_TASKS.clear(); // Reset and rebuild

        for (RecurringTask task : recurringBatch) {
            if (task instanceof ConditionalRecurringTask) {
                ConditionalRecurringTask conditionalTask = (ConditionalRecurringTask) task;
                // The condition is checked before every run. If it is already false on the first
                // tick, the task never runs.
                if (conditionalTask.tick()) {
                    RECURRING_TASKS.add(task); // Keep the task alive if the condition is still true
                }
                continue; // skip the rest of this iteration because a conditional task doesn't use ticksLeft
            }
            // Elapsed goes from 0 to duration - 1. A duration of 0 or less still runs once, with
            // 0.
            task.perTickTask.accept(task.duration - task.ticksLeft); // Pass the current tick (elapsed time). Can be used to calculate progress through the task
            task.ticksLeft--;
            if(task.ticksLeft > 0) {
                RECURRING_TASKS.add(task);
            }
        }
    }

    // Class to hold data for any given task. The task is a runnable as we want to provide the ability to call any method we like
    private static class ScheduledTask {
        final Runnable task;
        int ticksLeft;

        ScheduledTask(Runnable task, int ticksLeft) {
            this.task = task;
            this.ticksLeft = ticksLeft;
        }
    }

    // It needs a duration (ticksLeft) for how many ticks to schedule the same task
    // It needs an IntConsumer instead of a Runnable so it can pass the elapsed tick count as a parameter
    private static class RecurringTask {
        final IntConsumer perTickTask;
        final int duration; // fixed duration for progress
        int ticksLeft;

        RecurringTask(IntConsumer perTickTask, int duration) {
            this.perTickTask = perTickTask;
            this.duration = duration;
            this.ticksLeft = duration;
        }
    }

    private static class ConditionalRecurringTask extends RecurringTask {
        final BooleanSupplier condition;
        /**
         * Hides the parent's perTickTask, which is null for this class. The instanceof branch in
         * tick() keeps that null from ever being called.
         */
        final Consumer<Integer> perTickTask;
        int tickCount = 0;

        ConditionalRecurringTask(BooleanSupplier condition, Consumer<Integer> perTickTask) {
            super(null, Integer.MAX_VALUE); // passes this value because super(...) requires it, but the duration and ticksLeft are unused since it's based on the condition
            this.condition = condition;
            this.perTickTask = perTickTask;
        }

        // Returns true if the task should continue, false if it should stop.
        public boolean tick() {
            if (condition.getAsBoolean()) {
                perTickTask.accept(tickCount++); // 0-based index
                return true;
            }
            return false; // Condition is false, stop automatically
        }
    }
}
