/**
 * One-shot action; taskmanager runs queued ones before its periodic tasks.
 */
public interface taskasync{
	void exec();
}
